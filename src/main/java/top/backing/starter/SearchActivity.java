package top.backing.starter;

import android.view.View;
import android.widget.EditText;

import top.backing.base.BaseActivity;
import top.backing.listener.NoRepeatClickListener;
import top.backing.starter.mall.QueryParams;
import top.backing.starter.mall.SearchResultActivity;

/**
 * A keyword box: 搜索 opens the malls matching the keyword.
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
                params.setKeyword(etKeyword.getText().toString().trim());
                to(SearchResultActivity.class, params);
            }
        });
    }
}
