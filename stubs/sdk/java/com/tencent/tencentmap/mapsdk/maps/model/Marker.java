// Stand-in for the Tencent map SDK (a renderer): a marker, shown as an ImageView on its map.
package com.tencent.tencentmap.mapsdk.maps.model;

import android.widget.ImageView;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

public class Marker {

    private final TencentMap map;
    private final ImageView view;
    private final LatLng position;
    private final String title;
    private Object tag;

    /** Made by TencentMap.addMarker. */
    public Marker(TencentMap map, MarkerOptions options, ImageView view) {
        this.map = map;
        this.view = view;
        this.position = options.position;
        this.title = options.title;
    }

    /** The view that shows the icon; a click on it is a click on the marker. */
    public ImageView getView() {
        return view;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(BitmapDescriptor icon) {
        if (icon.bitmap != null) {
            view.setImageBitmap(icon.bitmap);
        } else {
            view.setImageResource(icon.resId);
        }
    }

    public void setClickable(boolean clickable) {
        view.setClickable(clickable);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void remove() {
        map.remove(this);
    }
}
