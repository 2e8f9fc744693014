/*
 * Checks that a mall and a shop favourited through the API before the screen opens each appear as
 * the only row of their own tab, and that each row opens its detail screen.
 */
package top.backing.starter.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import top.backing.starter.App;
import top.backing.starter.R;
import top.backing.starter.TestSupport;
import top.backing.starter.mall.MallDetailActivityV2;
import top.backing.starter.shopdetail.ShopDetailActivityV2;

@RunWith(RobolectricTestRunner.class)
public class FavorListActivityTest {
    private FavorListActivity activity;

    /**
     * Pager fragments are found by the tag FragmentPagerAdapter gives them: "android:switcher:"
     * plus the pager id and the page index.
     */
    private ListView list(int page) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page)
                .getView().findViewById(R.id.base_list_view);
    }

    /**
     * Waits for exactly one row, then builds it through the adapter. The row is not attached to
     * the list, so performClick reaches only a click listener set on the row itself.
     */
    private void checkRow(int page, String name, Class<?> detail, String id) throws Exception {
        ListView list = list(page);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(detail.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("PARAMS_DATA"));
    }

    @Test
    public void favouritedMallAndShopAreListedInTheirTabs() throws Exception {
        TestSupport.login("13900000065");
        // Both favourites are stored, blocking until each call completes, before the activity is
        // built, so its lists load with them.
        App.getApi().favorMall("2").toBlocking().first();
        App.getApi().favorShop("101").toBlocking().first();
        activity = Robolectric.buildActivity(FavorListActivity.class).setup().get();

        checkRow(0, "玄妙广场", MallDetailActivityV2.class, "2");
        // Switching to the shop tab selects page 1 and disables that tab's button.
        activity.findViewById(R.id.btn_shop).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertFalse(activity.findViewById(R.id.btn_shop).isEnabled());
        checkRow(1, "观前天街 1F-01", ShopDetailActivityV2.class, "101");
    }
}
