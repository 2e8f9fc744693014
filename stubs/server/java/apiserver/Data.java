// Stand-in of the app's API server: the shape of its data file, server/data.json (read with Gson).
package apiserver;

import java.util.List;
import java.util.Map;

class Data {
    Figures city;
    String map;
    Social social;
    List<District> districts;
    List<Line> subways;
    List<Cbd> cbd;
    List<Mall> malls;
    Map<String, List<Poi>> pois;

    /** A house price (元/㎡) and a spending per head (元) for the consumption charts. */
    static class Figures {
        double meanprice;
        double percapita;
    }

    /** Share link and mini-program path templates, filled with the kind ("hopsca", "shop") and the id. */
    static class Social {
        String link;
        String miniprogramPath;
    }

    static class District extends Figures {
        String name;
        List<String> children;
    }

    static class Line {
        String name;
        List<String> children;
    }

    static class Cbd {
        String district;
        String name;
        String image;
    }

    static class Mall extends Figures {
        String id, name, title, district, area, line, station, type;
        boolean hot;
        double lat, lng;
        String location, track, completiontime, parking, parkingrent, propertycompany, propertyfee,
                operatingtime, profile;
        List<String> anchorshop;
        List<String> photos;
        List<Shop> shops;
    }

    static class Shop {
        String id, name, format, updatetime, photo;
        int area;
        int rent;
        transient Mall mall;
    }

    static class Poi {
        String name, address;
        double lat, lng;
    }

    /** The app's QueryParams: null, empty or 不限 is no filter. */
    static class Query {
        String keyword, location, subway, format, type, area, price, orderby;
        Boolean hot;
        int page, level;
    }
}
