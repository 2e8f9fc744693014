/*
 * Hosts MallListFragment on its own in a plain AppCompatActivity and checks its paging, refresh,
 * filters, sort and query events against the shared ApiServer. setUp waits for the first page of
 * ten malls. The adapter has one more item after the malls, so names() reads all but the last as
 * MallItemVO. Scrolling is simulated by calling the list's own scroll listener. Filter and sort
 * clicks are spaced by 350 ms because onFilter ignores clicks within 300 ms.
 */
package top.backing.starter.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import top.backing.starter.R;
import top.backing.starter.SearchActivity;
import top.backing.starter.TestSupport;
import top.backing.starter.index.SelectedQueryEvent;

@RunWith(RobolectricTestRunner.class)
public class MallListFragmentTest {
    private MallListFragment f;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // A bare activity keeps MainActivity's other fragments out. commitNow attaches the
        // fragment at once, so f's views exist before waitRows polls them.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        f = new MallListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        waitRows(10);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Stops one short of the adapter count. When only that last item exists, the loop does not
        // run and an empty list comes back.
        for (int i = 0; i < f.listView.getAdapter().getCount() - 1; i++) {
            names.add(((MallItemVO) f.listView.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private void waitRows(final int n) throws Exception {
        TestSupport.waitFor(() -> names().size() == n);
    }

    private void waitFirst(final String name) throws Exception {
        // The size check comes first so get(0) never throws while the list is empty between loads.
        TestSupport.waitFor(() -> names().size() > 0 && names().get(0).equals(name));
    }

    private String footer() {
        return ((TextView) f.listView.findViewById(R.id.tv_load_msg)).getText().toString();
    }

    /**
     * Reports the last item as visible and scrolling as stopped, which asks for the next page.
     * With ten malls plus the extra item, total is 11 and the call is onScroll(list, 10, 1, 11).
     */
    private void scrollToEnd() {
        AbsListView.OnScrollListener l = shadowOf(f.listView).getOnScrollListener();
        int total = f.listView.getAdapter().getCount();
        l.onScroll(f.listView, total - 1, 1, total);
        l.onScrollStateChanged(f.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Clicks a filter button (onFilter ignores clicks within 300 ms) and returns its popup. */
    private PopupWindow open(View button) throws Exception {
        // Sleeping 350 ms gets past the 300 ms window even when the previous click was just made.
        Thread.sleep(350);
        button.performClick();
        TestSupport.waitFor(() -> TestSupport.latestPopup() != null && TestSupport.latestPopup().isShowing());
        return TestSupport.latestPopup();
    }

    private static void pick(PopupWindow popup, int listId, int position) throws Exception {
        ListView lv = popup.getContentView().findViewById(listId);
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        // A fresh row view is passed and the position doubles as the id. The wait is needed
        // because the popup's lists receive their adapter asynchronously.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    @Test
    public void pagesToTheEndAndRefreshes() throws Exception {
        // The first scroll takes the list from 10 to 12, so page two holds two malls. The next
        // scroll finds no more, and the footer says so.
        assertEquals("观前天街", names().get(0));
        scrollToEnd();
        waitRows(12);
        scrollToEnd();
        TestSupport.waitFor(() -> "没有更多了".equals(footer()));

        // SwipeRefreshLayout keeps its listener in the private field mListener with no getter, so
        // reflection fires the refresh. The list then returns to the ten first-page rows and the
        // footer text resets.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(f.swipeRefreshLayout)).onRefresh();
        waitRows(10);
        assertEquals("正在加载", footer());
    }

    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        // With the server stopped the page request fails: a toast shows and the footer's container
        // is hidden. After server() is called again, the same scroll asks for page two again and
        // reaches 12 rows.
        TestSupport.server().stop();
        scrollToEnd();
        TestSupport.waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, ((View) f.listView.findViewById(R.id.tv_load_msg).getParent()).getVisibility());
        TestSupport.server();
        scrollToEnd();
        waitRows(12);
    }

    @Test
    public void aNewQueryDropsThePageStillOnItsWay() throws Exception {
        List<String> first = names();
        scrollToEnd();
        // The page-two answer is queued on the main looper but not run, and then a new query is
        // posted. Running one task leaves either the old ten rows or the single new match, never
        // page two appended to the new results.
        TestSupport.awaitAnswer();
        EventBus.getDefault().post(new SelectedQueryEvent("教育", "200-500"));
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(names().equals(first) || names().equals(Arrays.asList("湖西中心")));
        waitRows(1);
    }

    @Test
    public void locationFilterFromPageTwoShowsPageOne() throws Exception {
        // Starting from page two shows that a location filter reloads page one. Row 1 in the
        // second and third lists gives two malls and the label 观前, and row 0 in the second list
        // clears the filter back to ten rows and the label 位置.
        scrollToEnd();
        waitRows(12);
        View address = f.getView().findViewById(R.id.btn_address);
        PopupWindow popup = open(address);
        pick(popup, R.id.list_second, 1);
        pick(popup, R.id.list_third, 1);
        waitRows(2);
        assertEquals(Arrays.asList("观前天街", "玄妙广场"), names());
        assertEquals("观前", ((TextView) address).getText().toString());

        pick(open(address), R.id.list_second, 0);
        waitRows(10);
        assertEquals("位置", ((TextView) address).getText().toString());
    }

    @Test
    public void moreAndRangeFiltersNarrowTheList() throws Exception {
        // Filters combine: more-row 3 leaves six malls, price-row 2 leaves three, and the 300-500
        // size range leaves two. Each button shows its choice.
        pick(open(f.btn_more), R.id.list_view, 3);
        waitRows(6);
        assertEquals("娱乐", f.btn_more.getText().toString());

        pick(open(f.btn_price), R.id.list_view, 2);
        waitRows(3);
        assertEquals(Arrays.asList("石路国际", "木渎新天地", "元和广场"), names());
        assertEquals("¥100-200", f.btn_price.getText().toString());

        PopupWindow size = open(f.btn_size);
        ((EditText) size.getContentView().findViewById(R.id.range_min)).setText("300");
        ((EditText) size.getContentView().findViewById(R.id.range_max)).setText("500");
        size.getContentView().findViewById(R.id.btn_submit).performClick();
        waitRows(2);
        assertEquals(Arrays.asList("石路国际", "元和广场"), names());
        assertEquals("300-500㎡", f.btn_size.getText().toString());
    }

    @Test
    public void noMatchShowsTheEmptyView() throws Exception {
        // A 600-900 range matches nothing, so the empty view shows and names() is empty.
        PopupWindow size = open(f.btn_size);
        ((EditText) size.getContentView().findViewById(R.id.range_min)).setText("600");
        ((EditText) size.getContentView().findViewById(R.id.range_max)).setText("900");
        size.getContentView().findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(() -> f.empty_view.getVisibility() == View.VISIBLE);
        assertEquals(0, names().size());
    }

    @Test
    public void sortCyclesDescAscNoneFromPageOne() throws Exception {
        // Starts on page two so each sort click is seen reloading page one. Every step shows
        // exactly ten rows with a different first mall, and the icon is checked by its resource
        // id.
        scrollToEnd();
        waitRows(12);
        int[] icons = {R.drawable.ic_sort_desc, R.drawable.ic_sort_asc, R.drawable.ic_sort_grey};
        String[] firsts = {"湖西中心", "木渎古镇坊", "观前天街"};
        for (int i = 0; i < 3; i++) {
            Thread.sleep(350);
            f.btn_sort.performClick();
            waitFirst(firsts[i]);
            assertEquals(10, names().size());
            assertEquals(icons[i], shadowOf(f.btn_sort.getDrawable()).getCreatedFromResId());
        }
        assertEquals("按单价由低到高", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchButtonOpensSearch() {
        f.btn_search.performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onQueryAppliesUsageAndSize() throws Exception {
        // f receives the event through the default EventBus; one mall matches, and btn_more takes
        // the usage.
        EventBus.getDefault().post(new SelectedQueryEvent("教育", "200-500"));
        waitRows(1);
        assertEquals("湖西中心", names().get(0));
        assertEquals("教育", f.btn_more.getText().toString());
        assertFalse(f.empty_view.getVisibility() == View.VISIBLE);
    }
}
