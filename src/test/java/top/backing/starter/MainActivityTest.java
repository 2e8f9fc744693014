/*
 * Robolectric tests for MainActivity's four tabs. assertTabs checks that the fragment manager
 * holds the four tab fragments in a fixed order with only one visible. The tests switch tabs by
 * posting a PageChangeEvent and by clicking a tab view. Each test calls TestSupport.server()
 * before building the activity.
 */
package top.backing.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import top.backing.starter.index.IndexFragment;
import top.backing.starter.mall.MallListFragment;
import top.backing.starter.map.MapFragment;
import top.backing.starter.service.ServiceFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The tabs in order; only tab {@code shown} is visible. */
    public static void assertTabs(MainActivity activity, int shown) {
        // Runs pending main-looper work, such as fragment transactions, before the fragment
        // manager is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
        Class<?>[] classes = {IndexFragment.class, MallListFragment.class, MapFragment.class, ServiceFragment.class};
        // Expects all four fragments added at once, with switching done by hiding and showing them
        // rather than replacing them.
        assertEquals(4, tabs.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(classes[i], tabs.get(i).getClass());
            // The message names the failing tab index; a tab must be hidden exactly when it is not
            // the shown one.
            assertEquals("tab " + i, i != shown, tabs.get(i).isHidden());
        }
    }

    @Test
    public void startShowsHomeAndEventsOrTapsSwitchTabs() {
        TestSupport.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh start shows index 0, the home tab, and marks its tab view selected.
        assertTabs(activity, 0);
        assertTrue(activity.findViewById(R.id.tab_home).isSelected());

        // The event's index 2 matches MapFragment's place in the classes array.
        EventBus.getDefault().post(new PageChangeEvent(2));
        assertTabs(activity, 2);
        // Clicking the service tab must show index 3 and select that tab view.
        activity.findViewById(R.id.tab_service).performClick();
        assertTabs(activity, 3);
        assertTrue(activity.findViewById(R.id.tab_service).isSelected());
    }

    @Test
    public void closesWithoutException() {
        TestSupport.server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Calling finish before pause, stop and destroy drives a full teardown; the test passes if
        // nothing throws.
        controller.get().finish();
        controller.pause().stop().destroy();
    }
}
