/*
 * Exercises MallDetailActivityV2 for mall "1" as served by the shared ApiServer. It covers the
 * header, photo pager, format tabs and shop rows; favouring through a login popup; chat, booking
 * and sharing; and links to the gallery, map and a similar mall. open builds the activity with the
 * id in PARAMS_DATA and polls the looper until the title is filled, because the detail arrives
 * asynchronously. Buttons ignore repeated clicks until a re-enable or a delay has passed, so tests
 * use click() or later() between clicks. Login is observed through EventBus: the test registers
 * itself only around the login click and counts LoginEvent posts in logins.
 */
package top.backing.starter.mall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import java.time.Duration;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import top.backing.component.GalleryActivity;
import top.backing.retrofit.TokenProvider;
import top.backing.starter.App;
import top.backing.starter.LoginEvent;
import top.backing.starter.R;
import top.backing.starter.TestSupport;
import top.backing.util.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class MallDetailActivityV2Test {

    /**
     * Counts LoginEvent posts received while this instance is registered on the default EventBus.
     * The favour test waits for exactly one.
     */
    private int logins;

    @Subscribe
    public void onLogin(LoginEvent e) {
        logins++;
    }

    private static MallDetailActivityV2 open(String id) throws Exception {
        TestSupport.server();
        final MallDetailActivityV2 a = Robolectric.buildActivity(MallDetailActivityV2.class,
                new Intent().putExtra("PARAMS_DATA", id)).setup().get();
        // waitFor fails the test after ten seconds if the detail never fills the title.
        TestSupport.waitFor(() -> text(a.findViewById(R.id.title)).length() > 0);
        return a;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static RecyclerView list(MallDetailActivityV2 a, int section) {
        return a.findViewById(section).findViewById(R.id.recycler_view);
    }

    /**
     * Measures and lays out the list at 1080 by 5000 so the wanted position has a view holder.
     * Without a layout findViewHolderForAdapterPosition returns null and itemView would throw.
     * Call this again after the data changes so the rows are rebound.
     */
    private static View row(RecyclerView rv, int i) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Searches the most recently created popup, so call it only after the popup in question has
     * opened; otherwise an earlier popup is searched.
     */
    private static View popup(int id) {
        PopupWindow p = TestSupport.latestPopup();
        return p.getContentView().findViewById(id);
    }

    /** The binding's listener ignores clicks until its re-enable runs on the main looper. */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper clock 600 ms and runs whatever falls due in that window. Tests use
     * it for work posted with a delay, such as the collapsed title and the gap between repeated
     * clicks.
     */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static Intent next(MallDetailActivityV2 a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsHeaderPhotosTabsAndShopRowsWithMore() throws Exception {
        MallDetailActivityV2 a = open("1");
        assertEquals("观前天街", text(a.findViewById(R.id.title)));
        // The "3张" count matches the three pager pages checked below and the three photo URLs
        // handed to the gallery in opensGalleryMapAndSimilarMall.
        assertEquals("3张", text(a.findViewById(R.id.tv_count)));
        assertEquals("城市超市,天街影城", text(a.findViewById(R.id.tv_shops)));
        assertEquals(5, ((PieChart) a.findViewById(R.id.pie_chart)).getData().getDataSet().getEntryCount());
        assertEquals(View.GONE, a.findViewById(R.id.tv_title).getVisibility());
        ((AppBarLayout) a.findViewById(R.id.app_bar_layout)).setExpanded(false, false);
        later();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_title).getVisibility());
        assertEquals(3, ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter().getCount());
        // The SmartTab layout keeps the tab views in its first child, so tabs.getChildCount() is
        // the number of tabs.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.smart_tab)).getChildAt(0);
        assertEquals(6, tabs.getChildCount());
        assertEquals("全部业态", text(tabs.getChildAt(0).findViewById(R.id.tv_title)));
        RecyclerView shops = list(a, R.id.usage_view);
        // Under the all-formats tab there are seven rows, and the last (position 6) holds
        // btn_more. After the click the count stays 7 but that row has no btn_more, so the click
        // rebinds the row rather than appending rows.
        assertEquals(7, shops.getAdapter().getItemCount());
        row(shops, 6).findViewById(R.id.btn_more).performClick();
        assertEquals(7, shops.getAdapter().getItemCount());
        assertNull(row(shops, 6).findViewById(R.id.btn_more));
    }

    @Test
    public void allFormatsTabShowsEveryShopAnotherFilters() throws Exception {
        MallDetailActivityV2 a = open("1");
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.smart_tab)).getChildAt(0);
        RecyclerView shops = list(a, R.id.usage_view);
        // Tab 1 narrows the list to the two 餐饮 shops; tab 0 brings back all seven, with 零售 at
        // position 1.
        tabs.getChildAt(1).performClick();
        assertEquals("餐饮", text(row(shops, 0).findViewById(R.id.tv_usage)));
        assertEquals("餐饮", text(row(shops, 1).findViewById(R.id.tv_usage)));
        assertEquals(2, shops.getAdapter().getItemCount());
        tabs.getChildAt(0).performClick();
        assertEquals(7, shops.getAdapter().getItemCount());
        assertEquals("零售", text(row(shops, 1).findViewById(R.id.tv_usage)));
    }

    @Test
    public void closesWithoutId() {
        // Without PARAMS_DATA the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(MallDetailActivityV2.class).setup().get().isFinishing());
    }

    @Test
    public void favourNeedsLoginThroughPopupThenUnfavourWithout() throws Exception {
        String phone = "13900000001";
        MallDetailActivityV2 a = open("1");
        // With no token, the favour click opens the login popup. A captcha request with an empty
        // phone only toasts and leaves the button enabled.
        click(a.findViewById(R.id.btn_favor));
        popup(R.id.btn_captcha).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(popup(R.id.btn_captcha).isEnabled());
        later();
        ((TextView) popup(R.id.et_phone)).setText(phone);
        popup(R.id.btn_captcha).performClick();
        // The server records the code it issues for each phone; the test types that code in.
        TestSupport.waitFor(() -> TestSupport.server().captchaOf(phone) != null);
        ((TextView) popup(R.id.et_captcha)).setText(TestSupport.server().captchaOf(phone));
        // Registering just before the login click and unregistering right after keeps other posts
        // out of logins.
        EventBus.getDefault().register(this);
        popup(R.id.btn_login).performClick();
        TestSupport.waitFor(() -> logins == 1);
        EventBus.getDefault().unregister(this);
        // A popup login stores the token and keeps the phone under SPF_TEL, the same as
        // TestSupport.login.
        assertNotNull(TokenProvider.getToken());
        assertEquals(phone, PreferenceUtil.getString("SPF_TEL", null));
        later();
        click(a.findViewById(R.id.btn_favor));
        TestSupport.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // collected() asks the server, so this checks stored state and not only the toast.
        assertTrue(collected());
        later();
        click(a.findViewById(R.id.btn_favor));
        TestSupport.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(collected());
    }

    @Test
    public void favourWithoutDetailDoesNothing() throws Exception {
        TestSupport.server();
        // For id 999 the activity gets no detail. settle delivers the pending answer, and the
        // favour click then opens no popup.
        MallDetailActivityV2 a = Robolectric.buildActivity(MallDetailActivityV2.class,
                new Intent().putExtra("PARAMS_DATA", "999")).setup().get();
        TestSupport.settle();
        click(a.findViewById(R.id.btn_favor));
        assertNull(TestSupport.latestPopup());
    }

    private static boolean collected() {
        // Blocking call through the app's Api; it sends whatever token TokenProvider holds at the
        // time.
        return App.getApi().hopscaInfo("1").toBlocking().first().getData().isCollected();
    }

    @Test
    public void chatCarriesTheMall() throws Exception {
        // Logged in beforehand. The chat button opens a popup whose own chat button starts the
        // conversation, and the intent's CLIENT_INFO map carries the mall id and name.
        TestSupport.login("13900000002");
        MallDetailActivityV2 a = open("1");
        click(a.findViewById(R.id.btn_chat));
        popup(R.id.btn_chat).performClick();
        Map<?, ?> info = (Map<?, ?>) next(a).getSerializableExtra(MQConversationActivity.CLIENT_INFO);
        assertEquals("1", info.get("hopscaid"));
        assertEquals("观前天街", info.get("hopscaname"));
    }

    @Test
    public void bookChecksNameFirstThenOrders() throws Exception {
        TestSupport.login("13900000003");
        MallDetailActivityV2 a = open("1");
        click(a.findViewById(R.id.btn_subscribe));
        // Submitting with an empty name only toasts. After name and phone are filled and time has
        // passed, the order reaches the server's orders list.
        popup(R.id.btn_submit).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) popup(R.id.et_name)).setText("王先生");
        ((TextView) popup(R.id.et_phone)).setText("13900000003");
        later();
        popup(R.id.btn_submit).performClick();
        TestSupport.waitFor(() -> TestSupport.server().orders().stream().anyMatch(o -> "王先生".equals(o.get("name"))));
    }

    @Test
    public void shareStartsChooser() throws Exception {
        MallDetailActivityV2 a = open("1");
        a.findViewById(R.id.btn_share).performClick();
        // The share button starts a chooser that wraps a send intent whose text names the mall.
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("观前天街"));
    }

    @Test
    public void opensGalleryMapAndSimilarMall() throws Exception {
        MallDetailActivityV2 a = open("1");
        ViewPager photos = a.findViewById(R.id.view_pager);
        // Page 1 opens the gallery at index 1 with all three photo URLs.
        photos.getChildAt(1).performClick();
        Intent i = next(a);
        assertEquals(GalleryActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("INDEX", -1));
        assertEquals(3, i.getStringArrayListExtra("PARAMS_DATA").size());

        // Both the facilities section's btn_more and the img view start MallMapActivity with the
        // whole detail. The loop takes the two intents in the order they were started.
        a.findViewById(R.id.enquipment_view).findViewById(R.id.btn_more).performClick();
        a.findViewById(R.id.img).performClick();
        for (int k = 0; k < 2; k++) {
            i = next(a);
            assertEquals(MallMapActivity.class.getName(), i.getComponent().getClassName());
            assertEquals("观前天街", ((MallDetailVO) i.getSerializableExtra("PARAMS_DATA")).getBasic().getName());
        }

        // The first similar-mall row opens a detail with another id. After open(other) builds a
        // second activity, sharing from the first still names 观前天街.
        row(list(a, R.id.shops_view), 0).performClick();
        i = next(a);
        assertEquals(MallDetailActivityV2.class.getName(), i.getComponent().getClassName());
        String other = i.getStringExtra("PARAMS_DATA");
        assertNotEquals("1", other);
        open(other);
        a.findViewById(R.id.btn_share).performClick();
        Intent send = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("观前天街"));
    }
}
