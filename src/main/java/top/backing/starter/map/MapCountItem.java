package top.backing.starter.map;

/**
 * One marker of the map tab: a district (level 0), area (1) or mall (2) with the count of matching
 * shops and its centre, or a shop (3).
 */
public class MapCountItem {
    private String id;
    private int level;
    private String name;
    private int count;
    private double lat;
    private double lng;
    private String photo;
    private String hopscaName;
    private String track;
    /** A shop's rent (元/㎡/月), at level 3. */
    private String price;

    public String getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPhoto() {
        return photo;
    }

    public String getHopscaName() {
        return hopscaName;
    }

    public String getTrack() {
        return track;
    }

    public String getPrice() {
        return price;
    }
}
