// Stand-in for the Tencent LBS search service (a geocoder): a found address's location.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;

public class Address2GeoResultObject extends BaseObject {

    public static class Location {
        public float lat;
        public float lng;
    }

    public static class Address2GeoResult {
        public Location location = new Location();
    }

    public Address2GeoResult result = new Address2GeoResult();

    public Address2GeoResultObject(float lat, float lng) {
        result.location.lat = lat;
        result.location.lng = lng;
    }
}
