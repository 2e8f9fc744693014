/*
 * Loads pages one at a time and shows them in a single kept adapter. BaseFragment's onCreateView
 * calls initView, which wires the swipe layout and list view and asks for the first page. Every
 * request goes through load, which cancels any earlier one and keeps the new subscription in
 * pending until its answer or error arrives. The pull-down gesture and the scroll listener both
 * call load, and pending being non-null stops the scroll listener from asking twice.
 */
package top.backing.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.backing.base.adapter.KBasicAdapter;
import top.backing.retrofit.ApiResult;
import top.backing.retrofit.SimpleSubscriber;
import top.backing.starter.R;
import top.backing.util.CollectionUtil;

/**
 * A pull-to-refresh ListView over fetchData(). Start 0 replaces the rows; reaching the end loads
 * from start = row count while hasMore, and an empty page clears hasMore.
 */
public abstract class BaseListFragment<T, A extends KBasicAdapter<T>> extends BaseFragment {

    /**
     * Once false, the scroll listener requests no further pages; it is protected so subclasses can
     * read or set it.
     */
    protected boolean hasMore = true;

    private SwipeRefreshLayout swipeLayout;
    private A adapter;
    /**
     * The subscription of the request in flight, or null when none is running.
     */
    private Subscription pending;

    protected abstract Observable<ApiResult<List<T>>> fetchData(int start, boolean isRefreshing);

    protected abstract A getAdapter();

    @Override
    protected int bindLayoutId() {
        return R.layout.base_list_fragment;
    }

    @Override
    protected void initView() {
        swipeLayout = rootView.findViewById(R.id.base_swipe_layout);
        ListView listView = rootView.findViewById(R.id.base_list_view);
        // getAdapter is called only here; the returned instance is kept and used for every row
        // count and update.
        adapter = getAdapter();
        listView.setAdapter(adapter);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(0, true);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 20 rows, the first visible at 14 and 6 visible, 14 + 6 = 20 >= 20,
                // so the next page is asked for from 20; the totalItemCount check keeps an empty
                // list from triggering this.
                if (hasMore && pending == null && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    load(adapter.getCount(), false);
                }
            }
        });

        load(0, false);
    }

    private void load(final int start, boolean isRefreshing) {
        // A refresh replaces whatever page is still on its way.
        if (pending != null) {
            // Unsubscribing means the old request's onNext never runs, so its rows are not added.
            pending.unsubscribe();
        }
        // The request runs on the io scheduler and the answer comes back on the main thread, where
        // the adapter and swipe layout may be touched.
        pending = fetchData(start, isRefreshing)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ApiResult<List<T>>>() {
                    @Override
                    public void onNext(ApiResult<List<T>> result) {
                        super.onNext(result);
                        // Clearing pending first lets the next scroll to the end ask for the
                        // following page.
                        pending = null;
                        swipeLayout.setRefreshing(false);
                        // Both the first load and a refresh use start 0; old rows are cleared only
                        // when the answer arrives, so they stay visible meanwhile.
                        if (start == 0) {
                            adapter.removeAll();
                        }
                        // A null result or null data counts as an empty page.
                        List<T> rows = result == null ? null : result.getData();
                        if (CollectionUtil.isEmpty(rows)) {
                            hasMore = false;
                        } else {
                            adapter.addAll(rows);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On error no rows change and hasMore keeps its value, so a later scroll
                        // to the end asks for the same start again.
                        pending = null;
                        swipeLayout.setRefreshing(false);
                    }
                });
    }
}
