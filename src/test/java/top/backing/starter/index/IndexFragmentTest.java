/*
 * Checks the home fragment of MainActivity against the shared ApiServer, covering what its list
 * shows and where its clicks lead. Hot-area banner items start SearchResultActivity, hot-mall rows
 * start MallDetailActivityV2, and the last row switches to tab 1. start builds a fresh activity
 * for each test and polls the looper until the asynchronously filled list has more than five items
 * and the banner is bound. The quick-search test picks values from two drop-down popups and checks
 * that the mall-list tab received them. The back test checks that an open drop-down is closed
 * before the activity can finish.
 */
package top.backing.starter.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import top.backing.starter.App;
import top.backing.starter.MainActivity;
import top.backing.starter.MainActivityTest;
import top.backing.starter.MetaData;
import top.backing.starter.R;
import top.backing.starter.TestSupport;
import top.backing.starter.mall.MallDetailActivityV2;
import top.backing.starter.mall.SearchResultActivity;

/**
 * The tall 1400dp screen lets the RecyclerView lay out more rows at once.
 * findViewHolderForAdapterPosition only returns holders that are laid out, and the tests reach
 * position 10.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class IndexFragmentTest {
    private MainActivity activity;
    private View home;
    private RecyclerView list;

    @Before
    public void start() throws Exception {
        // Called before the activity is built so the shared ApiServer is in place when the
        // fragment's first requests go out.
        TestSupport.server();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home fragment is the first fragment in the manager; the quick-search test reads
        // index 1 for the mall list.
        home = activity.getSupportFragmentManager().getFragments().get(0).getView();
        list = home.findViewById(R.id.recycler_view);
        // header, 热门商圈, banner, 火爆商业体, the hot malls, 查看更多
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 5 && list.findViewById(R.id.banner) != null);
    }

    /**
     * Walks the tree depth first and adds the text of every TextView, buttons and edit fields
     * included. Other leaf views add nothing. This lets a test check which names a list shows
     * without knowing its row layouts.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void hotAreaOpensSearchResultOfThatArea() {
        RecyclerView banner = list.findViewById(R.id.banner);
        assertEquals(4, banner.getAdapter().getItemCount());
        assertEquals("观前", ((TextView) banner.getChildAt(0).findViewById(R.id.title)).getText().toString());

        banner.getChildAt(0).performClick();
        // getNextStartedActivity removes the recorded intent it returns, so each call sees the
        // next start in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        // The PARAMS_DATA extra is turned into JSON so the location field can be checked without
        // depending on the extra's class.
        assertTrue(new Gson().toJson(intent.getSerializableExtra("PARAMS_DATA")).contains("\"location\":\"姑苏区-观前\""));
    }

    @Test
    public void hotMallsOpenTheirDetailAndMoreShowsTheList() {
        List<String> texts = new ArrayList<>();
        texts(list, texts);
        // Passing texts.toString() as the message prints everything found if the check fails. 玄妙广场
        // appears in the full list in MallListFragmentTest but must not be among the hot malls
        // here.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("观前天街", "石路国际", "湖西中心", "金鸡湖天地", "木渎新天地", "元和广场")));
        assertFalse(texts.contains("玄妙广场"));

        // Positions 0 to 3 are the header, area title, banner and section title listed in start,
        // so 4 is the first hot mall. Its detail intent carries the id "1" as a String.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MallDetailActivityV2.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getSerializableExtra("PARAMS_DATA"));

        // The six hot malls fill positions 4 to 9, so 10 is the 查看更多 row, which switches tabs
        // instead of starting an activity.
        list.findViewHolderForAdapterPosition(10).itemView.performClick();
        MainActivityTest.assertTabs(activity, 1);
    }

    /**
     * The popup is shown after a delay, and plain idle() only runs tasks that are already due.
     * Advancing the clock 100 ms on each poll lets the delayed show run.
     */
    private PopupWindow open(int button) throws Exception {
        home.findViewById(button).performClick();
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            PopupWindow popup = TestSupport.latestPopup();
            return popup != null && popup.isShowing();
        });
        return TestSupport.latestPopup();
    }

    /**
     * The list equality is asserted before clicking, so indexOf finds item whenever expected
     * contains it. A null view and id 0 are all this click needs.
     */
    private static void choose(PopupWindow popup, List<String> expected, String item) {
        ListView rows = (ListView) popup.getContentView();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            shown.add((String) rows.getAdapter().getItem(i));
        }
        assertEquals(expected, shown);
        rows.performItemClick(null, shown.indexOf(item), 0);
    }

    @Test
    public void quickSearchShowsTheListFilteredByTheChoices() throws Exception {
        // The choices come from the same meta endpoint the app reads, so the test follows whatever
        // format and area lists the server returns.
        MetaData meta = App.getApi().meta().toBlocking().first().getData();
        choose(open(R.id.btn_usage), meta.getFormat(), "零售");
        choose(open(R.id.btn_size), meta.getArea(), "100-200");
        home.findViewById(R.id.btn_search).performClick();

        MainActivityTest.assertTabs(activity, 1);
        View mallList = activity.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals("零售", ((TextView) mallList.findViewById(R.id.btn_more)).getText().toString());
        assertEquals("100-200", ((TextView) mallList.findViewById(R.id.btn_size)).getText().toString());
        ListView rows = mallList.findViewById(R.id.list_view);
        // Three adapter items are expected; in MallListFragmentTest the last adapter item is not a
        // mall, which would leave two mall rows here.
        TestSupport.waitFor(() -> rows.getAdapter().getCount() == 3);
        List<String> texts = new ArrayList<>();
        texts(rows, texts);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("湖西中心", "金鸡湖天地")));
        assertFalse(texts.contains("观前天街"));
    }

    @Test
    public void backWithDropDownOpenOnlyClosesIt() throws Exception {
        // The first back press only dismisses the size drop-down; the second one finishes the
        // activity.
        PopupWindow popup = open(R.id.btn_size);
        activity.onBackPressed();
        assertFalse(popup.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
