/*
 * Checks that the shop detail screen loads shop 101, asks for login on a logged-out favour click,
 * toggles the favourite once logged in, and finishes when started with no id.
 */
package top.backing.starter.shopdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import top.backing.starter.R;
import top.backing.starter.TestSupport;
import top.backing.starter.partial.LoginPopupWindow;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailActivityV2Test {

    @Test
    public void loadsTheShopAndFavouritesItAfterLogin() throws Exception {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // launch is given the application rather than an activity, so its intent must carry
        // FLAG_ACTIVITY_NEW_TASK; the test then builds the activity from that same intent.
        ShopDetailActivityV2.launch(app, "101");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        final ShopDetailActivityV2 activity = Robolectric.buildActivity(ShopDetailActivityV2.class, intent).setup().get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.tv_price) != null);
        assertEquals("1F-01", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The price here ends in 起, unlike the map preview's text for the same shop.
        assertEquals("¥260元/㎡/月起", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());

        activity.btn_favor.performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow() instanceof LoginPopupWindow);

        // Once logged in, each favour click toggles the favourite. The first click toasts 收藏成功 and
        // shows ic_favor_selected as the left drawable; the second toasts 已取消收藏 and shows ic_favor
        // again.
        TestSupport.login("13900000042");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.btn_favor.performClick();
        TestSupport.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_favor_selected, shadowOf(activity.btn_favor.getCompoundDrawables()[0]).getCreatedFromResId());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.btn_favor.performClick();
        TestSupport.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_favor, shadowOf(activity.btn_favor.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void closesWithoutAnId() {
        // Built with no intent extras, the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(ShopDetailActivityV2.class).setup().get().isFinishing());
    }
}
