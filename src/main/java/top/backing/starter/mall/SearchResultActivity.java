/*
 * Takes the QueryParams passed in, sets its page to 1 and runs one mall query on the IO scheduler.
 * Results are added to a ListView adapter on the main thread. Tapping a row opens that mall's
 * detail page with the row's id. The empty view is attached only once a reply has arrived.
 */
package top.backing.starter.mall;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import top.backing.base.BaseActivity;
import top.backing.retrofit.ApiResult;
import top.backing.retrofit.SimpleSubscriber;
import top.backing.starter.App;
import top.backing.starter.R;
import top.backing.util.CollectionUtil;

/**
 * The first page of malls matching the QueryParams handed under PARAMS_DATA; a row opens the mall.
 */
public class SearchResultActivity extends BaseActivity {
    private QueryParams params;

    @Override
    protected void getParams(Intent intent) {
        // The caller must put a QueryParams under this key, because initEvent calls setPage on it
        // without a null check.
        params = (QueryParams) intent.getSerializableExtra("PARAMS_DATA");
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_search_result;
    }

    @Override
    protected CharSequence getPageName() {
        return "搜索结果";
    }

    @Override
    protected void initEvent() {
        final MallListAdapter adapter = new MallListAdapter();
        final ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the tapped position is a MallItemVO, and its id is the
                // only argument handed to the detail page.
                to(MallDetailActivityV2.class, adapter.getItem(position).getId());
            }
        });
        // Only the first page is requested. Any page value the incoming params carried is
        // overwritten here.
        params.setPage(1);
        App.getApi().query(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ApiResult<ArrayList<MallItemVO>>>() {
                    @Override
                    public void onNext(ApiResult<ArrayList<MallItemVO>> result) {
                        // An empty result adds nothing and leaves the adapter as it was.
                        if (!CollectionUtil.isEmpty(result.getData())) {
                            adapter.addAll(result.getData());
                        }
                        // Setting the empty view only after the reply keeps it hidden while the
                        // request is in flight. It then shows only if no rows were added.
                        listView.setEmptyView(findViewById(R.id.empty_view));
                    }
                });
    }
}
