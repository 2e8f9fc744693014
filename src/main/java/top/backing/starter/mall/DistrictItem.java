package top.backing.starter.mall;

import java.util.ArrayList;

/**
 * A district with its business areas, or a subway line with its stations.
 */
public class DistrictItem {
    private String name;
    private ArrayList<String> children;

    public String getName() {
        return name;
    }

    public ArrayList<String> getChildren() {
        return children;
    }
}
