// Stand-in for the Tencent LBS search service (a geocoder): the address to look up.
package com.tencent.lbssearch.object.param;

public class Address2GeoParam {

    private String address;

    public Address2GeoParam address(String address) {
        this.address = address;
        return this;
    }

    /** Kept for the call's shape: the table holds one city, so the region narrows nothing. */
    public Address2GeoParam region(String region) {
        return this;
    }

    public String getAddress() {
        return address;
    }
}
