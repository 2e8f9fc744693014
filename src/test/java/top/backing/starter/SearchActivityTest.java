/*
 * Robolectric tests for keyword search and area search. search() types a keyword, taps search,
 * checks that SearchResultActivity was the screen started, and then builds it from that same
 * intent. Results load asynchronously, so each test polls with TestSupport.waitFor before
 * asserting.
 */
package top.backing.starter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import top.backing.starter.mall.MallDetailActivityV2;
import top.backing.starter.mall.MallItemVO;
import top.backing.starter.mall.QueryParams;
import top.backing.starter.mall.SearchResultActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchResultActivity search(String keyword) {
        // Each search starts with TestSupport.server().
        TestSupport.server();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_keyword)).setText(keyword);
        activity.findViewById(R.id.btn_search).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // next activity itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    @Test
    public void keywordListsMallsAndRowOpensDetail() throws Exception {
        SearchResultActivity result = search("木渎");
        final ListView list = result.findViewById(R.id.list_view);
        // Waits for two rows; reading the adapter before the load finishes would see none.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("木渎古镇坊", ((MallItemVO) list.getAdapter().getItem(0)).getName());

        // Taps the second row, at position 1 with id 1.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(MallDetailActivityV2.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives that row's mall id, "10", under PARAMS_DATA.
        assertEquals("10", detail.getStringExtra("PARAMS_DATA"));
    }

    @Test
    public void noMatchShowsTheEmptyView() throws Exception {
        final SearchResultActivity result = search("没有这个商场");
        // A keyword that matches nothing must end with the empty view visible.
        TestSupport.waitFor(() -> result.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void areaBannerLocationListsItsMalls() throws Exception {
        TestSupport.server();
        // Starts SearchResultActivity directly with a location filter and skips SearchActivity;
        // putExtra takes params whole, so QueryParams must be Serializable or Parcelable.
        QueryParams params = new QueryParams();
        params.setLocation("姑苏区-石路");
        Intent intent = new Intent().putExtra("PARAMS_DATA", params);
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        final ListView list = result.findViewById(R.id.list_view);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        // The first row must be the mall named for that area.
        assertEquals("石路国际", ((MallItemVO) list.getAdapter().getItem(0)).getName());
    }
}
