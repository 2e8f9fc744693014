/*
 * Reads a keyword from the text field and opens the mall search results with it. Both the search
 * button and the keyboard's search action lead to the same click handler.
 */
package top.backing.starter;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import top.backing.base.BaseActivity;
import top.backing.listener.NoRepeatClickListener;
import top.backing.starter.mall.QueryParams;
import top.backing.starter.mall.SearchResultActivity;

/**
 * A keyword box: 搜索 or the keyboard's search key opens the malls matching the keyword.
 */
public class SearchActivity extends BaseActivity {

    @Override
    protected int bindLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected CharSequence getPageName() {
        return "搜索";
    }

    @Override
    protected void initEvent() {
        final EditText etKeyword = findViewById(R.id.et_keyword);
        findViewById(R.id.btn_search).setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View v) {
                QueryParams params = new QueryParams();
                // The text is trimmed but not checked. A blank box still starts a search, carrying
                // an empty keyword rather than a null one.
                params.setKeyword(etKeyword.getText().toString().trim());
                to(SearchResultActivity.class, params);
            }
        });
        // The keyboard's search key searches as the button does.
        etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed, and it returns what performClick returns.
                // Any other action returns false, so the editor keeps its default handling for it.
                return actionId == EditorInfo.IME_ACTION_SEARCH && findViewById(R.id.btn_search).performClick();
            }
        });
    }
}
