/*
 * Builds a home screen as one vertically scrolling list of stacked sections: a header with a
 * search bar and two filter buttons, section titles, a horizontal carousel of business districts,
 * a list of hot malls and a "more" footer. initView adds each section to a DelegateAdapter in
 * display order, then starts two network requests whose results fill the carousel and mall
 * sections on the main thread. A tap on a filter button loads metadata, widens the search bar and
 * opens a dropdown through showPopupWindow; closing the dropdown schedules the bar to shrink back.
 * Search and "more" taps are posted on the EventBus, and onBackPressed consumes the back event
 * while a dropdown is showing.
 */
package top.backing.starter.index;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.backing.base.BaseFragment;
import top.backing.base.adapter.KBasicAdapter;
import top.backing.base.adapter.KViewHolder;
import top.backing.base.vlayout.SingleAdapter;
import top.backing.base.vlayout.SubAdapter;
import top.backing.listener.NoRepeatClickListener;
import top.backing.retrofit.ApiResult;
import top.backing.retrofit.SimpleSubscriber;
import top.backing.starter.App;
import top.backing.starter.BackPressedEvent;
import top.backing.starter.MetaData;
import top.backing.starter.PageChangeEvent;
import top.backing.starter.R;
import top.backing.starter.mall.MallDetailActivityV2;
import top.backing.starter.mall.MallItemVO;
import top.backing.starter.mall.QueryParams;
import top.backing.starter.mall.SearchResultActivity;
import top.backing.ui.ListPopupWindow;
import top.backing.util.CollectionUtil;
import top.backing.util.DisplayUtils;
import top.backing.util.ImageLoader;
import top.backing.util.StringHandler;
import top.backing.util.UiHelper;

public class IndexFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_city)
    TextView tv_city;
    //搜索框
    private View mSearchBar;
    //下拉列表
    private ListPopupWindow mPopupWindow;


    //商圈
    private SingleAdapter<ArrayList<CBDItem>> cbdAdapter;

    //商业体
    private SubAdapter<MallItemVO> mallAdapter;

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {

        //设置topMargin 值
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tv_city.getLayoutParams();
        // Pushes the city label below the status bar plus a 16dp gap; for example, a 48px status
        // bar at density 2 gives 48 + 32 = 80px.
        layoutParams.topMargin = UiHelper.getStatusBarHeight(context)+ DisplayUtils.dp2px(context,16);
        tv_city.setLayoutParams(layoutParams);

        final VirtualLayoutManager manager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(manager);

        //设置回收复用池大小，（如果一屏内相同类型的 ViewHolder 个数比较多，需要设置一个合适的大小，防止来回滚动时重新创建 ViewHolder）
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // Only view type 0 gets the larger limit of 40; other view types keep RecycledViewPool's
        // default limit.
        viewPool.setMaxRecycledViews(0, 40);
        mRecyclerView.setRecycledViewPool(viewPool);

        // Sections appear in the order they are added below, so the addAdapter calls set the
        // screen's top-to-bottom layout.
        DelegateAdapter delegateAdapter = new DelegateAdapter(manager, false);
        mRecyclerView.setAdapter(delegateAdapter);

        // 头部 search bar
        delegateAdapter.addAdapter(new SingleAdapter<Object>(new SingleLayoutHelper(), R.layout.fragment_home_header, new Object()){
            // This Handler is created while initView runs, so the delayed scaleDown runs on the UI
            // thread. removeCallbacks only cancels it if the same Handler instance is used, which
            // is why the field is shared.
            Handler mHandler = new Handler();
            // Reassigned on every bind; the click handlers cancel whichever instance is current.
            private Runnable scaleDown;

            @Override
            public void onBindViewHolder(KViewHolder holder, int position) {
                // VirtualLayoutManager needs its own LayoutParams type, and MATCH_PARENT makes the
                // header span the full list width.
                holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, VirtualLayoutManager.LayoutParams.WRAP_CONTENT));

                final TextView btn_usage = holder.getSubView(R.id.btn_usage);
                TextView btn_size = holder.getSubView(R.id.btn_size);
                // Stored in a field because showPopupWindow reads the bar's height, so the header
                // must be bound before a dropdown can open.
                mSearchBar = holder.getSubView(R.id.home_search_bar);

                final View border_usage = holder.getSubView(R.id.border_usage);
                final View border_size = holder.getSubView(R.id.border_size);
                final ViewGroup.LayoutParams params = mSearchBar.getLayoutParams();
                final int screenWidth = DisplayUtils.getScreenWidth(context);
                // The collapsed width is 80% of the screen, e.g. 1080px gives 864px. The click
                // handlers compare against this value to decide whether to expand.
                params.width = (int) (screenWidth * 0.8);
                mSearchBar.setLayoutParams(params);

                // Returns the header to its idle state: it hides both underline borders,
                // re-enables both buttons and animates the bar from full width back to 80%.
                scaleDown = new Runnable() {
                    @Override
                    public void run() {
                        border_usage.setVisibility(View.INVISIBLE);
                        border_size.setVisibility(View.INVISIBLE);
                        btn_size.setEnabled(true);
                        btn_usage.setEnabled(true);

                        //缩小
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(screenWidth, (int) (screenWidth * 0.8));
                        valueAnimator.setDuration(100);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                // Writes into the bar's existing LayoutParams and calls
                                // requestLayout on each frame, so every animated value is applied.
                                mSearchBar.getLayoutParams().width = (Integer) valueAnimator.getAnimatedValue();
                                mSearchBar.requestLayout();
                            }
                        });
                        valueAnimator.start();
                    }
                };

                // Shared by both filter dropdowns. Dismissing either one starts the shrink after a
                // 100ms delay, and a new filter tap inside that window can cancel it.
                final PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        //延迟100执行
                        mHandler.postDelayed(scaleDown, 100);
                    }
                };
                // The metadata arrives through a callback, so every UI change happens inside
                // meta() and not straight after the tap.
                btn_usage.setOnClickListener(new NoRepeatClickListener() {
                    @Override
                    protected void handleClick(final View v) {
                        App.getInst().getMeta(new App.MetaDataProvider() {
                            @Override
                            public void meta(final MetaData metaData) {
                                // Marks "usage" as the active filter. Disabling the button also
                                // stops it from taking further clicks until scaleDown re-enables
                                // it.
                                border_usage.setVisibility(View.VISIBLE);
                                border_size.setVisibility(View.INVISIBLE);
                                btn_size.setEnabled(true);
                                btn_usage.setEnabled(false);

                                //需要显示，取消隐藏动画
                                mHandler.removeCallbacks(scaleDown);
                                //放大到屏幕宽度
                                if (mSearchBar.getLayoutParams().width <= 0.8 * screenWidth) {
                                    // params is the same object the animators write into, so
                                    // params.width is the bar's current width. The guard expands
                                    // only from the collapsed state (864 <= 864 animates 864 to
                                    // 1080). When the user switches straight from the other
                                    // filter, the bar is already 1080 and no animation runs.
                                    ValueAnimator valueAnimator = ValueAnimator.ofInt(params.width, screenWidth);
                                    valueAnimator.setDuration(100);
                                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                            mSearchBar.getLayoutParams().width = (Integer) valueAnimator.getAnimatedValue();
                                            mSearchBar.requestLayout();
                                        }
                                    });
                                    valueAnimator.start();
                                }

                                // The usage button offers the metadata's format list.
                                showPopupWindow((TextView) v, metaData.getFormat(), dismissListener);
                            }
                        });

                    }
                });
                // Mirror of the usage handler with the roles swapped. It underlines "size" and
                // offers the metadata's area list.
                btn_size.setOnClickListener(new NoRepeatClickListener() {

                    @Override
                    protected void handleClick(final View v) {
                        App.getInst().getMeta(new App.MetaDataProvider() {
                            @Override
                            public void meta(final MetaData metaData) {
                                border_usage.setVisibility(View.INVISIBLE);
                                border_size.setVisibility(View.VISIBLE);
                                btn_size.setEnabled(false);
                                btn_usage.setEnabled(true);

                                //需要显示出来，取消 隐藏动画
                                mHandler.removeCallbacks(scaleDown);

                                //放大到屏幕宽度
                                if (mSearchBar.getLayoutParams().width <= 0.8 * screenWidth) {
                                    ValueAnimator valueAnimator = ValueAnimator.ofInt(params.width, screenWidth);
                                    valueAnimator.setDuration(100);
                                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                            mSearchBar.getLayoutParams().width = (Integer) valueAnimator.getAnimatedValue();
                                            mSearchBar.requestLayout();
                                        }
                                    });
                                    valueAnimator.start();
                                }

                                showPopupWindow((TextView) v, metaData.getArea(), dismissListener);
                            }
                        });

                    }
                });
                // Sends the button texts as they currently read. A dropdown selection overwrites
                // these texts, so they carry the chosen filters.
                holder.getSubView(R.id.btn_search).setOnClickListener(new NoRepeatClickListener() {
                    @Override
                    protected void handleClick(View view) {
                        String usage = btn_usage.getText().toString();
                        String size = btn_size.getText().toString();

                        EventBus.getDefault().post(new SelectedQueryEvent(usage, size));
                    }
                });
            }
        });

        //热门商圈
        delegateAdapter.addAdapter(new SingleAdapter<String>(new SingleLayoutHelper(), R.layout.fragment_home_section_header, "热门商圈") {
            @Override
            public void onBindViewHolder(KViewHolder holder, int position) {
                // The section title comes from the data string given to the constructor.
                super.onBindViewHolder(holder, position);
                ((TextView) holder.getSubView(R.id.title)).setText(data);
            }
        });

        //商圈
        cbdAdapter = new SingleAdapter<ArrayList<CBDItem>>(new SingleLayoutHelper(), R.layout.fragment_home_banner) {
            @Override
            public void onBindViewHolder(KViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // A fresh LinearLayoutManager and inner adapter are built on every bind, so a
                // rebind after notifyDataSetChanged picks up the new list.
                final RecyclerView banner = holder.getSubView(R.id.banner);
                LinearLayoutManager layout = new LinearLayoutManager(context);
                layout.setOrientation(LinearLayoutManager.HORIZONTAL);
                banner.setLayoutManager(layout);
                banner.setAdapter(new RecyclerView.Adapter<KViewHolder>() {
                    @Override
                    public KViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        // Each card is inflated from index_cbd_item with no parent passed.
                        return KViewHolder.newInstance(context, null, R.layout.index_cbd_item);
                    }

                    @Override
                    public void onBindViewHolder(KViewHolder holder, int position) {
                        // data is the district list set by fetchCBD.
                        final CBDItem item = data.get(position);

                        FrameLayout container = holder.getSubView(R.id.container);
                        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) container.getLayoutParams();
                        // Each card is the screen width minus 24dp, with a 1.9:1 aspect. For
                        // example, 1080 - 48 = 1032px wide and 1032 / 1.9 = 543px tall after the
                        // int cast.
                        containerParams.width = (DisplayUtils.getScreenWidth(context)) - DisplayUtils.dp2px(context, 24);
                        containerParams.height = (int) (containerParams.width / 1.9);

                        container.setLayoutParams(containerParams);

                        View space_left = holder.getSubView(R.id.space_left);
                        // Only the first card shows the left spacer, which insets the start of the
                        // row.
                        space_left.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                        ImageView image = holder.getSubView(R.id.image);
                        TextView title = holder.getSubView(R.id.title);

                        ImageLoader.get(context, image, item.getImage());
                        title.setText(StringHandler.avoidNull(item.getName()));

                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                QueryParams param = new QueryParams();
                                // The search location is built as "district-name" from the tapped
                                // district.
                                param.setLocation(String.format("%s-%s", item.getDistrict(), item.getName()));
                                to(SearchResultActivity.class, param);
                            }
                        });
                    }

                    @Override
                    public int getItemCount() {
                        return data.size();
                    }
                });
            }
        };
        // The carousel is added empty; fetchCBD fills it later and triggers a rebind.
        delegateAdapter.addAdapter(cbdAdapter);

        delegateAdapter.addAdapter(new SingleAdapter<String>(new SingleLayoutHelper(), R.layout.fragment_home_section_header, "火爆商业体") {
            @Override
            public void onBindViewHolder(KViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ((TextView) holder.getSubView(R.id.title)).setText(data);
            }
        });

        // LinearLayoutHelper stacks the mall rows vertically inside the shared list.
        mallAdapter = new SubAdapter<MallItemVO>(new LinearLayoutHelper(), R.layout.fragment_home_item) {
            @Override
            public void onBindViewHolder(KViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                final MallItemVO item = getItem(position);
                // A null item hides its row instead of binding empty fields.
                if (item == null) {
                    holder.getConvertView().setVisibility(View.GONE);
                    return;
                } else {
                    holder.getConvertView().setVisibility(View.VISIBLE);
                }

                ImageView img = holder.getSubView(R.id.img);
                TextView title = holder.getSubView(R.id.title);
                TextView subtitle = holder.getSubView(R.id.subtitle);

                ImageLoader.get(context, img, item.getImage());
                title.setText(StringHandler.avoidNull(item.getName()));
                subtitle.setText(StringHandler.avoidNull(item.getTitle()));

                holder.getConvertView().setOnClickListener(new NoRepeatClickListener() {
                    @Override
                    protected void handleClick(View view) {
                        // Opens the mall detail screen with only the item's id as the argument.
                        to(MallDetailActivityV2.class, item.getId());
                    }
                });
            }
        };

        delegateAdapter.addAdapter(mallAdapter);


        SingleAdapter<String> moreAdapter = new SingleAdapter<String>(new SingleLayoutHelper(), R.layout.footer_load_more, "查看更多") {

            @Override
            public void onBindViewHolder(KViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                holder.itemView.setOnClickListener(new NoRepeatClickListener() {
                    @Override
                    protected void handleClick(View view) {
                        // Any PageChangeEvent subscriber receives the value 1.
                        EventBus.getDefault().post(new PageChangeEvent(1));
                    }
                });

            }
        };
        delegateAdapter.addAdapter(moreAdapter);


        // Both requests start only after cbdAdapter and mallAdapter are assigned, because their
        // onNext callbacks write to those fields.
        fetchCBD();
        fetchMall();
    }

    /**
     * The request runs on the io scheduler and its result is delivered on the main thread, where
     * the adapter can be changed. A null or empty result returns early and leaves the carousel as
     * it was.
     */
    private void fetchCBD() {
        App.getApi()
                .commercialarea()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ApiResult<ArrayList<CBDItem>>>() {
                    @Override
                    public void onNext(ApiResult<ArrayList<CBDItem>> items) {
                        if (items == null || CollectionUtil.isEmpty(items.getData())) {
                            return;
                        }
                        ArrayList<CBDItem> cbd = items.getData();
                        // The whole list is replaced, and notifyDataSetChanged rebinds the
                        // carousel holder, which rebuilds the inner adapter.
                        cbdAdapter.setData(cbd);
                        cbdAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Requests malls with the hot flag set. As with fetchCBD, a null or empty result changes
     * nothing.
     */
    private void fetchMall() {
        QueryParams param = new QueryParams();
        param.setHot(true);

        App.getApi()
                .query(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ApiResult<ArrayList<MallItemVO>>>() {
                    @Override
                    public void onNext(ApiResult<ArrayList<MallItemVO>> items) {
                        if (items == null || CollectionUtil.isEmpty(items.getData())) {
                            return;
                        }

                        ArrayList<MallItemVO> data = items.getData();
                        // The results go to the mall section through addAll, followed by a full
                        // refresh.
                        mallAdapter.addAll(data);
                        mallAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Scrolls to the top, waits 60ms, then builds a new dropdown under the anchor button. It lists
     * the options and marks the current one. Choosing an option writes it into the anchor and
     * closes the dropdown, and the given listener then handles the shrink.
     */
    private void showPopupWindow(final TextView anchorView, final List<String> data, PopupWindow.OnDismissListener dismissListener) {

        // The text is captured before the delay so the adapter can mark the option that is already
        // selected.
        final String text = anchorView.getText().toString();

        mRecyclerView.scrollToPosition(0);
        //延迟显示，等待recyclerview 滚动到顶部
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each call creates a new popup and replaces the field, so onBackPressed acts on
                // the latest one.
                mPopupWindow = new ListPopupWindow(context);
                ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
                mPopupWindow.setBackgroundDrawable(colorDrawable);
                int[] locations = new int[2];
                anchorView.getLocationInWindow(locations);
                // The height fills the screen below the anchor, minus the search bar's height; for
                // example, 1920 - 300 - 120 = 1500px.
                mPopupWindow.setHeight(DisplayUtils.getScreenHeight(context) - locations[1] - mSearchBar.getHeight());

                final KBasicAdapter<String> adapter = new KBasicAdapter<String>() {
                    @Override
                    protected void renderItemView(Context context, KViewHolder holder, int position, String data) {
                        String item = getItem(position);
                        TextView tv = (TextView) holder.getConvertView();

                        // The current choice is drawn disabled at 17sp, and every other option is
                        // enabled at 15sp.
                        if (item.equals(text)) {
                            tv.setEnabled(false);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        } else {
                            tv.setEnabled(true);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        }

                        tv.setText(item);
                    }

                    @Override
                    protected int getItemLayoutId(int position) {
                        return R.layout.partial_common_list_item;
                    }
                };
                adapter.addAll(data);
                mPopupWindow.setAdapter(adapter);

                mPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        String item = adapter.getItem(i);
                        anchorView.setText(item);
                        // Dismissing here also fires the dismiss listener set below, which
                        // schedules scaleDown.
                        mPopupWindow.dismiss();
                    }
                });
                mPopupWindow.setAnimationStyle(R.style.DropDownAnimation);
                mPopupWindow.setOnDismissListener(dismissListener);
                // The dropdown opens 2dp below the anchor, using the DropDownAnimation style set
                // above.
                mPopupWindow.showAsDropDown(anchorView, 0, DisplayUtils.dp2px(context, 2));
            }
        }, 60);
    }

    /**
     * Priority 1 delivers the event before subscribers with the default priority 0. POSTING mode
     * is needed because EventBus allows cancelEventDelivery only from a subscriber running in the
     * posting thread. When a dropdown is showing, the back press just closes it and lower-priority
     * subscribers never see the event.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    @SuppressWarnings("unused")
    public void onBackPressed(BackPressedEvent event) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            EventBus.getDefault().cancelEventDelivery(event);
        }
    }

}
