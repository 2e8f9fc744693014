/*
 * Holds one mall's whole detail. It covers basic facts, photos, nearby counts, 业态 tabs with shop
 * listings, statistics, related entries, share data and the user's collected flag. Serializing the
 * outer object needs every non-transient field value reachable from it to be Serializable, which
 * is why every nested class here implements it. Data is read through getters; only collected and
 * BasicInfo's communityCount can be changed after loading.
 */
package top.backing.starter.mall;

import java.io.Serializable;
import java.util.ArrayList;

import top.backing.starter.ShareParams;
import top.backing.starter.shopdetail.ShopDetailOthers;

/**
 * A mall's detail page. Serializable: the map and street view pages get it whole.
 */
public class MallDetailVO implements Serializable {
    private BasicInfo basic;
    /**
     * The mall-level photo list. BasicInfo has a separate photos field of its own.
     */
    private ArrayList<String> photos;
    private CountInfo mapinfo;
    private Business business;
    private Statistics statistics;
    private ArrayList<ShopDetailOthers> others;
    private ShareParams social;
    /**
     * A primitive, so it is false until set.
     */
    private boolean collected;

    public BasicInfo getBasic() {
        return basic;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public CountInfo getMapinfo() {
        return mapinfo;
    }

    public Business getBusiness() {
        return business;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public ArrayList<ShopDetailOthers> getOthers() {
        return others;
    }

    public ShareParams getSocial() {
        return social;
    }

    public boolean isCollected() {
        return collected;
    }

    /**
     * The only setter on the outer object. It lets a page keep the held detail in step with a
     * change of the collected state without reloading it.
     */
    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    /**
     * Every value here, including price, counts and coordinates, is kept as a String. Callers must
     * parse anything they need as a number.
     */
    public static class BasicInfo implements Serializable {
        private String name;
        private String price;
        private String location;
        private String track;
        private String map;
        private String communityCount;
        private String completiontime;
        private String address;
        private String parking;
        private String parkingrent;
        private String propertycompany;
        private String propertyfee;
        private String operatingtime;
        private String profile;
        private ArrayList<String> anchorshop;
        private ArrayList<String> photos;
        /**
         * Latitude and longitude are strings here, unlike the doubles in MapCountItem, so they
         * must be converted before use as coordinates.
         */
        private String latitude;
        private String longitude;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getLocation() {
            return location;
        }

        public String getTrack() {
            return track;
        }

        public String getMap() {
            return map;
        }

        public String getCommunityCount() {
            return communityCount;
        }

        /**
         * The only writable field of BasicInfo, so a page can replace the community count after
         * the detail has loaded.
         */
        public void setCommunityCount(String communityCount) {
            this.communityCount = communityCount;
        }

        public String getCompletiontime() {
            return completiontime;
        }

        public String getAddress() {
            return address;
        }

        public String getParking() {
            return parking;
        }

        public String getParkingrent() {
            return parkingrent;
        }

        public String getPropertycompany() {
            return propertycompany;
        }

        public String getPropertyfee() {
            return propertyfee;
        }

        public String getOperatingtime() {
            return operatingtime;
        }

        public String getProfile() {
            return profile;
        }

        public ArrayList<String> getAnchorshop() {
            return anchorshop;
        }

        public ArrayList<String> getPhotos() {
            return photos;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }

    /**
     * Nearby counts: housing estates, offices, bus and subway stops, hospitals and schools.
     */
    public static class CountInfo implements Serializable {
        private String housing;
        private String office;
        private String busandsubway;
        private String hospitalandschool;

        public String getHousing() {
            return housing;
        }

        public String getOffice() {
            return office;
        }

        public String getBusandsubway() {
            return busandsubway;
        }

        public String getHospitalandschool() {
            return hospitalandschool;
        }
    }

    /**
     * The 业态 tabs (the first is 全部业态) and the mall's shops.
     */
    public static class Business implements Serializable {
        /**
         * The tab list. The shops list is kept separately beside it and is not grouped by tab.
         */
        private ArrayList<SelectionItem> formats;
        private ArrayList<ShopItem> shops;

        public ArrayList<SelectionItem> getFormats() {
            return formats;
        }

        public ArrayList<ShopItem> getShops() {
            return shops;
        }
    }

    /**
     * A name with an int count, which is 0 when not set. Count reuses this same pair for the
     * statistics.
     */
    public static class SelectionItem implements Serializable {
        private String name;
        private int count;

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * One shop in the mall's listing. id identifies it, and area, price and updatetime are Strings
     * as received.
     */
    public static class ShopItem implements Serializable {
        private String id;
        private String photo;
        private String area;
        private String format;
        private String price;
        private String updatetime;

        public String getId() {
            return id;
        }

        public String getPhoto() {
            return photo;
        }

        public String getArea() {
            return area;
        }

        public String getFormat() {
            return format;
        }

        public String getPrice() {
            return price;
        }

        public String getUpdatetime() {
            return updatetime;
        }
    }

    /**
     * formats: the total first, then one count per 业态; consumption: rents and spending compared.
     */
    public static class Statistics implements Serializable {
        /**
         * Count adds nothing to SelectionItem. The list therefore holds plain name and count
         * pairs, with the total as its first entry.
         */
        private ArrayList<Count> formats;
        private Consumption consumption;

        public ArrayList<Count> getFormats() {
            return formats;
        }

        public Consumption getConsumption() {
            return consumption;
        }
    }

    /**
     * A 业态 count of the statistics: the same pair as a tab.
     */
    public static class Count extends SelectionItem {
    }

    /**
     * Two comparisons of the same shape. Each ConsumptionItem carries its own city, area and
     * surroundings figures.
     */
    public static class Consumption implements Serializable {
        private ConsumptionItem meanprice;
        private ConsumptionItem percapitaconsumption;

        public ConsumptionItem getMeanprice() {
            return meanprice;
        }

        public ConsumptionItem getPercapitaconsumption() {
            return percapitaconsumption;
        }
    }

    /**
     * One figure for the city, the mall's area and the mall's surroundings.
     */
    public static class ConsumptionItem implements Serializable {
        /**
         * Plain floats, each 0 when not set, so a missing figure reads as zero and not as absent.
         */
        private float city;
        private float area;
        private float surround;

        public float getCity() {
            return city;
        }

        public float getArea() {
            return area;
        }

        public float getSurround() {
            return surround;
        }
    }
}
