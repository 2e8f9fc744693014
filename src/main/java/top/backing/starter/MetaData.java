/*
 * Holds the filter lists of the meta call, filled by Gson from the matching JSON keys and cached
 * by App.getMeta. There are no setters.
 */
package top.backing.starter;

import java.util.ArrayList;

import top.backing.starter.mall.DistrictItem;

/**
 * The filter options. Each list starts with 不限 (no filter).
 */
public class MetaData {
    private ArrayList<String> format;
    private ArrayList<String> area;
    private ArrayList<String> price;
    private ArrayList<String> type;
    /**
     * Groups districts and subway lines, both as DistrictItem lists.
     */
    private LocationMeta location;

    /**
     * Each getter returns the field itself, so changing the list changes the cached metadata.
     */
    public ArrayList<String> getFormat() {
        return format;
    }

    public ArrayList<String> getArea() {
        return area;
    }

    public ArrayList<String> getPrice() {
        return price;
    }

    public ArrayList<String> getType() {
        return type;
    }

    public LocationMeta getLocation() {
        return location;
    }

    public static class LocationMeta {
        private ArrayList<DistrictItem> districts;
        private ArrayList<DistrictItem> subways;

        public ArrayList<DistrictItem> getDistricts() {
            return districts;
        }

        public ArrayList<DistrictItem> getSubways() {
            return subways;
        }
    }
}
