package top.backing.starter.mall;

import java.io.Serializable;

/**
 * The criteria of a mall query (and of the map's counts). A null field is no filter. Ranges such as
 * price and area are "min-max" strings; location is "district" or "district-area", subway "line" or
 * "line-station"; orderby is "desc", "asc" or null (by price).
 */
public class QueryParams implements Serializable {
    private String keyword;
    private Boolean hot;
    private String location;
    private String subway;
    private String format;
    private String type;
    private String area;
    private String price;
    private String orderby;
    private String lat;
    private String lng;
    private int page;
    private int level;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setHot(Boolean hot) {
        this.hot = hot;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSubway(String subway) {
        this.subway = subway;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
