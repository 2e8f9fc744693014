/*
 * Drives the map fragment in a bare host activity and checks how its count markers change with
 * zoom, marker clicks and the filter popups. The helpers read each marker's MapCountItem tag:
 * counts() joins name and count per marker in map order, as in "姑苏区20 ", total() sums the counts,
 * and marker() finds one marker by name. Data arrives asynchronously, so each step waits on a
 * prefix of that string or on the total before going on.
 */
package top.backing.starter.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import top.backing.starter.R;
import top.backing.starter.TestSupport;
import top.backing.starter.shopdetail.ShopDetailActivityV2;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {
    /**
     * Districts expected first, in map order; 20+21+10+8 = 59, which is the unfiltered total the
     * other tests return to.
     */
    private static final String DISTRICTS = "姑苏区20 工业园区21 吴中区10 相城区8 ";

    private AppCompatActivity activity;
    private TencentMap map;

    @Before
    public void setUp() throws Exception {
        // setUp returns only once these district markers have loaded, so every test starts at
        // district level.
        TestSupport.server();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MapFragment()).commitNow();
        map = ((MapView) activity.findViewById(R.id.mapview)).getMap();
        await(DISTRICTS);
    }

    @Test
    public void geocodesDrillsDownAndOpensAShop() throws Exception {
        CameraPosition camera = map.getCameraPosition();
        assertEquals(31.299, camera.target.latitude, 1e-3);
        assertEquals(9f, camera.zoom, 0);
        // Each click goes one level down: district to areas with the camera at zoom 12, then
        // malls, then shops. Only the leading markers of each level are checked.
        marker("姑苏区").getView().performClick();
        await("观前11 石路9 ");
        assertEquals(12f, map.getCameraPosition().zoom, 0);
        marker("观前").getView().performClick();
        await("观前天街7 玄妙广场4 ");
        marker("观前天街").getView().performClick();
        await("1F-011 ");
        marker("1F-01").getView().performClick();
        // A shop marker opens a preview popup instead of moving the map; clicking the preview
        // starts the detail screen with the shop id "101" as PARAMS_DATA.
        PopupWindow preview = TestSupport.latestPopup();
        assertEquals("1F-01", ((TextView) preview.getContentView().findViewById(R.id.title)).getText().toString());
        assertEquals("¥260元/㎡/月", ((TextView) preview.getContentView().findViewById(R.id.tv_price)).getText().toString());
        preview.getContentView().performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopDetailActivityV2.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("PARAMS_DATA"));
    }

    @Test
    public void zoomPicksTheLevel() throws Exception {
        // Zoom alone picks the level: 12 shows areas and 15 shows shops, 59 of them, as many as
        // the district counts add up to.
        zoom(12);
        await("观前11 石路9 ");
        zoom(15);
        await("1F-011 ");
        assertEquals(59, map.getMarkers().size());
    }

    @Test
    public void drillsFromMallToShops() throws Exception {
        // Zoom 14 shows malls; clicking one goes straight to shops, with the camera at zoom 18.
        zoom(14);
        await("观前天街7 ");
        marker("石路国际").getView().performClick();
        await("1F-011 ");
        assertEquals(18f, map.getCameraPosition().zoom, 0);
        assertEquals(31.3135, map.getCameraPosition().target.latitude, 1e-4);
    }

    @Test
    public void eachFilterNarrowsAndAllClearsIt() throws Exception {
        TextView address = (TextView) activity.findViewById(R.id.btn_address);
        // Choosing 姑苏区 then 石路 leaves that area's 9, its count at zoom 12, and names the button
        // after the area; 不限 brings back 59 and the label 位置.
        choose(address, R.id.list_second, "姑苏区");
        pick(R.id.list_third, "石路");
        TestSupport.waitFor(() -> total() == 9);
        assertEquals("石路", address.getText().toString());
        choose(address, R.id.list_second, "不限");
        TestSupport.waitFor(() -> total() == 59);
        assertEquals("位置", address.getText().toString());
        int[] buttons = {R.id.btn_size, R.id.btn_price, R.id.btn_usage, R.id.btn_type};
        String[] options = {"0-50", "0-100", "餐饮", "购物中心"};
        // Each other filter must drop the total below 59, and choosing 不限 must restore 59 and the
        // button's own label.
        for (int i = 0; i < buttons.length; i++) {
            TextView button = (TextView) activity.findViewById(buttons[i]);
            String label = button.getText().toString();
            choose(button, R.id.list_view, options[i]);
            TestSupport.waitFor(() -> total() < 59);
            choose(button, R.id.list_view, "不限");
            TestSupport.waitFor(() -> total() == 59);
            assertEquals(label, button.getText().toString());
        }
        // Filters combine: type 社区商业 leaves 10, and adding the 200-400 price on top of it leaves
        // no marker.
        choose((TextView) activity.findViewById(R.id.btn_type), R.id.list_view, "社区商业");
        TestSupport.waitFor(() -> total() == 10);
        choose((TextView) activity.findViewById(R.id.btn_price), R.id.list_view, "200-400");
        TestSupport.waitFor(() -> map.getMarkers().isEmpty());
    }

    private void choose(TextView button, int list, String option) throws Exception {
        Thread.sleep(350);
        button.performClick();
        pick(list, option);
    }

    /**
     * Waits for the latest popup to show a list of more than one item, then clicks every item
     * equal to option, so the items must be Strings. With no match nothing is clicked, and the
     * caller's next wait fails.
     */
    private void pick(final int id, String option) throws Exception {
        TestSupport.waitFor(() -> list(id) != null && list(id).getCount() > 1);
        ListView list = list(id);
        for (int i = 0; i < list.getCount(); i++) {
            if (option.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
    }

    /**
     * Null while there is no popup or the latest one is hidden, which keeps pick waiting.
     */
    private ListView list(int id) {
        PopupWindow popup = TestSupport.latestPopup();
        return popup == null || !popup.isShowing() ? null : (ListView) popup.getContentView().findViewById(id);
    }
    private void zoom(float zoom) {
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(31.3, 120.6), zoom, 0, 0)));
    }

    private Marker marker(String name) {
        for (Marker marker : map.getMarkers()) {
            // Every marker's tag must be a MapCountItem, or the cast throws.
            if (((MapCountItem) marker.getTag()).getName().equals(name)) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + name + " in " + counts());
    }

    private int total() {
        int total = 0;
        for (Marker marker : map.getMarkers()) {
            total += ((MapCountItem) marker.getTag()).getCount();
        }
        return total;
    }

    private String counts() {
        StringBuilder counts = new StringBuilder();
        for (Marker marker : map.getMarkers()) {
            MapCountItem item = (MapCountItem) marker.getTag();
            counts.append(item.getName()).append(item.getCount()).append(' ');
        }
        return counts.toString();
    }

    /**
     * Only the start of counts() must match, so more markers may follow; a timeout is rethrown
     * with the markers actually present.
     */
    private void await(final String prefix) throws Exception {
        try {
            TestSupport.waitFor(() -> counts().startsWith(prefix));
        } catch (AssertionError e) {
            throw new AssertionError("expected " + prefix + "but had " + counts());
        }
    }
}
