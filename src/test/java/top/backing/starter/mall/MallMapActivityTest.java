/*
 * Opens MallMapActivity with mall 1's detail, fetched by a blocking call through the app's Api. It
 * checks the map and the bottom bar, whose children open lists of nearby places. open returns the
 * controller so a test can drive the lifecycle itself. The mall's marker is red and its info view
 * opens StreetViewActivity; choosing a place row moves the camera there and adds a blue marker.
 * The place lists arrive asynchronously in a popup, which must take further pages in place and
 * must not open once the activity is destroyed.
 */
package top.backing.starter.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import top.backing.starter.App;
import top.backing.starter.R;
import top.backing.starter.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MallMapActivityTest {

    private static ActivityController<MallMapActivity> open() {
        TestSupport.server();
        MallDetailVO vo = App.getApi().hopscaInfo("1").toBlocking().first().getData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallMapActivity.class).putExtra("PARAMS_DATA", vo);
        return Robolectric.buildActivity(MallMapActivity.class, intent).setup();
    }

    @Test
    public void mallMarkerOpensStreetViewAndPoiRowMovesTheMap() throws Exception {
        MallMapActivity activity = open().get();
        TencentMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_frag)).getMap();

        // Marker 0 is the mall's, at latitude 31.3123, the same value StreetViewActivityTest sees.
        Marker mall = map.getMarkers().get(0);
        assertEquals(31.3123, mall.getPosition().latitude, 1e-6);
        assertEquals(R.drawable.ic_marker_red, shadowOf(mall.getView().getDrawable()).getCreatedFromResId());
        TextView title = activity.findViewById(R.id.tv_title);
        assertEquals("观前天街", title.getText().toString());
        ((View) title.getParent()).performClick();
        assertEquals(StreetViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        LinearLayout bar = activity.findViewById(R.id.btm_bar);
        assertEquals("小区", ((TextView) ((LinearLayout) bar.getChildAt(0)).getChildAt(0)).getText().toString());
        bar.getChildAt(0).performClick();
        TestSupport.waitFor(() -> TestSupport.latestPopup() != null);
        PopupWindow popup = TestSupport.latestPopup();
        ListView list = popup.getContentView().findViewById(R.id.list_view);
        // Idling 100 ms lets the list lay out its rows so getChildAt(0) is not null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView first = list.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals("1、平江新村", first.getText().toString());

        // Choosing the first place centres the camera on 31.318, 120.633 and adds a second marker
        // after the mall's.
        shadowOf(list).performItemClick(0);
        assertEquals(31.318, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(120.633, map.getCameraPosition().target.longitude, 1e-6);
        List<Marker> markers = map.getMarkers();
        assertEquals(2, markers.size());
        assertEquals(R.drawable.ic_marker_blue, shadowOf(markers.get(1).getView().getDrawable()).getCreatedFromResId());
    }

    @Test
    public void hospitalListLoadsItsNextPageIntoTheSamePopup() throws Exception {
        LinearLayout bar = open().get().findViewById(R.id.btm_bar);
        bar.getChildAt(3).performClick();
        TestSupport.waitFor(() -> TestSupport.latestPopup() != null);
        PopupWindow popup = TestSupport.latestPopup();
        ListView list = popup.getContentView().findViewById(R.id.list_view);
        assertEquals(10, list.getAdapter().getCount());
        AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
        // Reports rows 5 to 9 of 10 as visible and scrolling as stopped, so the last row is in
        // view and the next page is requested. assertSame shows the rows were added to the same
        // popup rather than a new one.
        l.onScroll(list, 5, 5, 10);
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 10);
        assertSame(popup, TestSupport.latestPopup());
    }

    @Test
    public void leavingBeforeTheAnswerOpensNoPopup() throws Exception {
        ActivityController<MallMapActivity> controller = open();
        ((LinearLayout) controller.get().findViewById(R.id.btm_bar)).getChildAt(0).performClick();
        // Destroys the activity while the answer is still pending. settle delivers it afterwards,
        // and no popup may appear.
        controller.pause().stop().destroy();
        TestSupport.settle();
        assertNull(TestSupport.latestPopup());
    }
}
