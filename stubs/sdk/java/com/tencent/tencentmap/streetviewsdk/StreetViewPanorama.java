// Stand-in for the Tencent street view SDK (a renderer): the panorama of a StreetViewPanoramaView.
package com.tencent.tencentmap.streetviewsdk;

import java.util.Locale;

public class StreetViewPanorama {

    private final StreetViewPanoramaView view;

    StreetViewPanorama(StreetViewPanoramaView view) {
        this.view = view;
    }

    /** Shows e.g. "街景 31.3000, 120.5800". */
    public void setPosition(double latitude, double longitude) {
        view.setText(String.format(Locale.US, "街景 %.4f, %.4f", latitude, longitude));
    }
}
