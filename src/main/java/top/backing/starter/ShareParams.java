/*
 * Holds the share data for a mall. It is Serializable because it is a field of MallDetailVO, which
 * is passed whole between pages. It offers only getters.
 */
package top.backing.starter;

import java.io.Serializable;

public class ShareParams implements Serializable {
    private String link;
    private String photo;
    private String title;
    private String desc;
    private String miniprogramPath;

    public String getLink() {
        return link;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getMiniprogramPath() {
        return miniprogramPath;
    }
}
