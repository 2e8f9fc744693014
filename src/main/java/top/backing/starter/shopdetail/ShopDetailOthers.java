/*
 * Carries id, name, photo, price and distance as read-only strings; being Serializable, it can go
 * whole into an Intent extra or Bundle.
 */
package top.backing.starter.shopdetail;

import java.io.Serializable;

/**
 * A similar mall nearby, with its distance in metres.
 */
public class ShopDetailOthers implements Serializable {
    private String id;
    private String name;
    private String photo;
    private String price;
    /**
     * Kept as text, exactly as received; nothing here turns it into a number.
     */
    private String distance;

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

    public String getDistance() {
        return distance;
    }
}
