package top.backing.starter.index;

/**
 * A business area (商圈) of a district.
 */
public class CBDItem {
    private String district;
    private String name;
    private String image;

    public String getDistrict() {
        return district;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
