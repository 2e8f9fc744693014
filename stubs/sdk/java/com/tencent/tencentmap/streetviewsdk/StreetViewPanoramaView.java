// Stand-in for the Tencent street view SDK (a renderer): a plain view that shows the position it was given.
package com.tencent.tencentmap.streetviewsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class StreetViewPanoramaView extends TextView {

    private final StreetViewPanorama panorama = new StreetViewPanorama(this);

    public StreetViewPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public StreetViewPanorama getStreetViewPanorama() {
        return panorama;
    }
}
