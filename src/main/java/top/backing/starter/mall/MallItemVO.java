/*
 * A read-only mall row: every field is a String with a getter and no setter. SearchResultActivity
 * passes getId() to the detail page when a row is tapped.
 */
package top.backing.starter.mall;

/**
 * A mall as the lists show it.
 */
public class MallItemVO {
    private String id;
    private String name;
    private String title;
    private String image;
    private String location;
    private String track;
    private String price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getLocation() {
        return location;
    }

    public String getTrack() {
        return track;
    }

    public String getPrice() {
        return price;
    }
}
