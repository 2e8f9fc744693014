// Stand-in for the Umeng share SDK: a WeChat mini program card; its title and link are what get shared.
package com.umeng.socialize.media;

public class UMMin {

    private final String link;
    private String title;

    /** The link is the web page shown where the mini program cannot open. */
    public UMMin(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // The text share carries only the title and the link, so the rest of the card is not kept.

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }

    public void setPath(String path) {
    }

    public void setUserName(String userName) {
    }
}
