/*
 * Holds the shop data that shopInfo returns. ShopDetailActivityV2 reads it for its header and mall
 * rows, the chat client info and the share card. collected is the only mutable field: onFavor
 * flips it after a successful request so the icon and the model agree.
 */
package top.backing.starter.shopdetail;

import top.backing.starter.ShareParams;

/**
 * A shop (铺位) of a mall, as its page shows it.
 */
public class ShopDetailVO {
    private String id;
    private String name;
    private String photo;
    private String price;
    private String area;
    private String format;
    /**
     * Id and name of the mall the shop belongs to. Both go into the chat client info, and the name
     * is also shown in the mall row.
     */
    private String hopscaid;
    private String hopscaname;
    private String location;
    private boolean collected;
    /**
     * When null, share() does nothing.
     */
    private ShareParams social;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPrice() {
        return price;
    }

    public String getArea() {
        return area;
    }

    public String getFormat() {
        return format;
    }

    public String getHopscaid() {
        return hopscaid;
    }

    public String getHopscaname() {
        return hopscaname;
    }

    public String getLocation() {
        return location;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public ShareParams getSocial() {
        return social;
    }
}
