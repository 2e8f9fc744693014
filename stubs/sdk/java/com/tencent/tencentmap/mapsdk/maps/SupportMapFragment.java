// Stand-in for the Tencent map SDK (a renderer): a support fragment whose view is a MapView.
package com.tencent.tencentmap.mapsdk.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mapView();
    }

    public TencentMap getMap() {
        return mapView().getMap();
    }

    // Made on first use, so getMap() works even before the fragment's view is created.
    private MapView mapView() {
        if (mapView == null) {
            mapView = new MapView(getContext());
        }
        return mapView;
    }
}
