package top.backing.starter.map;

/**
 * A place near a mall. expand is the list row's own state.
 */
public class PoiVO {
    private String name;
    private String address;
    private String distance;
    private String lat;
    private String lng;
    public transient boolean expand;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
