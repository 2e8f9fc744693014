// Stand-in for the Tencent map SDK (a renderer): a MapView's markers, camera, info window and listeners.
package com.tencent.tencentmap.mapsdk.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws no map tiles, unlike the Tencent SDK. Markers are ImageViews in the MapView's FrameLayout,
 * placed on layout by a flat scale around the camera target, and tilt and bearing are ignored.
 * moveCamera calls onCameraChange and then onCameraChangeFinished at once, before the layout pass
 * runs. Clicking a marker view shows the adapter's getInfoWindow view, or else a plain title, in a
 * frame that reports clicks. getInfoContents is never called, and onInfoWindowClickLocation is
 * never called either. Only one info window is open at a time, and removing or clearing its marker
 * hides it.
 */
public class TencentMap {

    public interface OnMarkerClickListener {
        /** Returns true when the click is handled, so no info window is shown. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinished(CameraPosition cameraPosition);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);

        void onInfoWindowClickLocation(int x, int y, int width, int height);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.9, 116.4), 10, 0, 0);
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoMarker;
    private View infoWindow;

    TencentMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /** An info window already open is made again through the new adapter. */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
        if (infoMarker != null) {
            showInfoWindow(infoMarker);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(this, options, new ImageView(mapView.getContext()));
        marker.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isClickable() && (markerClickListener == null || !markerClickListener.onMarkerClick(marker))) {
                    showInfoWindow(marker);
                }
            }
        });
        markers.add(marker);
        mapView.addView(marker.getView(), wrap());
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        mapView.requestLayout();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinished(camera);
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void clear() {
        for (Marker marker : getMarkers()) {
            remove(marker);
        }
    }

    /** Called by Marker.remove(). */
    public void remove(Marker marker) {
        if (marker == infoMarker) {
            hideInfoWindow();
        }
        markers.remove(marker);
        mapView.removeView(marker.getView());
    }

    /**
     * Called by Marker.showInfoWindow(): shows the adapter's view (or the title) above the marker.
     * The view keeps its own listeners; a click on the frame around it calls the
     * OnInfoWindowClickListener.
     */
    public void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        View view = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (view == null && marker.getTitle() != null) {
            TextView title = new TextView(mapView.getContext());
            title.setText(marker.getTitle());
            title.setBackgroundColor(0xFFFFFFFF);
            title.setPadding(16, 8, 16, 8);
            view = title;
        }
        if (view == null) {
            return;
        }
        FrameLayout frame = new FrameLayout(mapView.getContext());
        frame.addView(view, wrap());
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoMarker = marker;
        infoWindow = frame;
        mapView.addView(frame, wrap());
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow);
        }
        infoMarker = null;
        infoWindow = null;
    }

    /**
     * Lays each marker's icon out with its bottom centre at the marker's point, and the info window
     * above it. A point is placed around the view's centre (the camera target) at 256 / 360 pixels
     * per degree times 2 ^ zoom.
     */
    void place() {
        double scale = Math.pow(2, camera.zoom) * 256 / 360;
        for (Marker marker : markers) {
            View icon = marker.getView();
            int x = mapView.getWidth() / 2
                    + (int) ((marker.getPosition().longitude - camera.target.longitude) * scale);
            int y = mapView.getHeight() / 2
                    - (int) ((marker.getPosition().latitude - camera.target.latitude) * scale);
            layout(icon, x, y);
            if (marker == infoMarker) {
                layout(infoWindow, x, y - icon.getMeasuredHeight());
            }
        }
    }

    private static FrameLayout.LayoutParams wrap() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static void layout(View view, int x, int bottom) {
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        view.layout(x - w / 2, bottom - h, x - w / 2 + w, bottom);
    }
}
