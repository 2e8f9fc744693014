/*
 * Shows a paged, filterable list of mall items from the API, with pull-to-refresh and a load-more
 * footer. Every filter, the sort button and incoming query events write into one shared
 * QueryParams, reset it to page 1 and call fetchData. Scrolling near the end moves to the next
 * page instead. fetchData cancels any request still running, sends params with the current
 * location, and on the main thread either replaces the rows (page 1) or appends to them. The
 * pending and canLoadMore flags keep the scroll listener from starting overlapping or pointless
 * requests.
 */
package top.backing.starter.mall;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.backing.base.BaseFragment;
import top.backing.base.adapter.KBasicAdapter;
import top.backing.listener.NoRepeatClickListener;
import top.backing.retrofit.ApiResult;
import top.backing.starter.App;
import top.backing.starter.MetaData;
import top.backing.starter.R;
import top.backing.starter.SearchActivity;
import top.backing.starter.index.SelectedQueryEvent;
import top.backing.starter.partial.LocationPopupWindow;
import top.backing.starter.partial.MorePopupWindow;
import top.backing.starter.partial.RangeListPopupWindow;
import top.backing.util.CollectionUtil;
import top.backing.util.Logger;
import top.backing.util.StringHandler;
import top.backing.util.UiHelper;

public class MallListFragment extends BaseFragment {

  private KBasicAdapter<MallItemVO> adapter;

  @BindView(R.id.btn_search) View btn_search;
  @BindView(R.id.filter_bar) View filter_bar;
  @BindView(R.id.btn_size) TextView btn_size;
  @BindView(R.id.btn_more) TextView btn_more;
  @BindView(R.id.btn_sort) ImageView btn_sort;
  @BindView(R.id.btn_price) TextView btn_price;
  @BindView(R.id.statusbar_view) View statusbar_view;
  @BindView(R.id.empty_view) View empty_view;
  @BindView(R.id.swipe_layout) SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.list_view) ListView listView;

  private MorePopupWindow mMorePopupWindow;
  /**
   * Maps "criteria" to the same params object, so later edits to params show through it.
   */
  private Map<String, QueryParams> body = new HashMap<>();
  /**
   * The single query that the filters, sort, page and location all edit. Pages count from 1.
   */
  private QueryParams params = new QueryParams();
  private RangeListPopupWindow mPricePopupWindow;
  private RangeListPopupWindow mSizePopupWindow;
  private LocationPopupWindow locationPopupWindow;
  /**
   * Set to false once a page comes back empty, which stops scroll-triggered loads until a new
   * query resets it.
   */
  private boolean canLoadMore = true;
  /**
   * True while a request is out. The scroll listener checks it before asking for another page.
   */
  private boolean pending;
  /**
   * The request that is out, dropped when a new query starts or the fragment goes.
   */
  private Subscription subscription;

  /**
   * The list footer. It shows a spinner while loading and a "no more" message after the last page.
   */
  private View mFooterView;

  @Override protected int bindLayoutId() {
    return R.layout.fragment_house_list;
  }

  @Override protected void initView() {
    // Sizes the placeholder view to the status bar height.
    ViewGroup.LayoutParams layoutParams = statusbar_view.getLayoutParams();
    layoutParams.height = UiHelper.getStatusBarHeight(context);
    statusbar_view.setLayoutParams(layoutParams);

    // Pull-to-refresh restarts at page 1 with the current filters.
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        canLoadMore = true;
        params.setPage(1);
        fetchData();
      }
    });

    adapter = new MallListAdapter();

    // The footer is added before setAdapter, the order older ListView versions require.
    mFooterView = LayoutInflater.from(context).inflate(R.layout.common_footer_loadmore, null, false);
    listView.addFooterView(mFooterView);
    listView.setAdapter(adapter);

    btn_search.setOnClickListener(new NoRepeatClickListener() {
      @Override protected void handleClick(View v) {
        to(SearchActivity.class);
      }
    });

    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      int firstVisibleItem;
      int totalItemCount;
      int visibleItemCount;

      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        // totalItemCount includes the footer row. For example, with 20 rows plus the footer it is
        // 21; with the first visible row at 12 and 7 visible, 19 >= 19, so the next page loads
        // once scrolling stops.
        if (canLoadMore && !pending && scrollState == SCROLL_STATE_IDLE && this.firstVisibleItem + this.visibleItemCount >= this.totalItemCount - 2) {
          // The page is advanced before the fetch. If the request fails, onError steps it back.
          final int page = params.getPage() + 1;
          params.setPage(page);
          fetchData();
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // onScroll only caches positions. The load decision waits until the scroll state turns
        // idle.
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
      }
    });

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The range check excludes the footer row, whose position equals adapter.getCount()
        // because the list has no header.
        if (position >= 0 && position < adapter.getCount()) {
          MallItemVO item = adapter.getItem(position);
          // The item's id is passed along when opening the detail screen.
          to(MallDetailActivityV2.class, item.getId());
        }
      }
    });

    // First load: page 1 with no filters.
    params.setPage(1);
    body.put("criteria", params);
    fetchData();
  }

  /**
   * Applies the usage and size carried by the event to the query and reloads.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onQuery(SelectedQueryEvent event) {
    // When the event carries the unrestricted label, the button text and current format are left
    // as they are. Otherwise both take the event's value. Size is handled the same way below.
    String str = event.getUsage();
    if (!"业态不限".equals(str)) {
      btn_more.setText(str);
      params.setFormat(str);
    }

    str = event.getSize();
    if (!"面积不限".equals(str)) {
      btn_size.setText(str);
      params.setArea(str);
    }
    params.setPage(1);
    fetchData();
  }

  /**
   * Time of the last accepted filter click. Zero means no click has been accepted yet.
   */
  private long lastClickTime;

  @OnClick({ R.id.btn_address, R.id.btn_more, R.id.btn_price, R.id.btn_size, R.id.btn_sort }) public void onFilter(final View v) {
    // Clicks within 300 ms are ignored. For example, clicks at 1000 and 1200 ms: the second is
    // dropped because 200 < 300.
    if (lastClickTime > 0 && (System.currentTimeMillis() - lastClickTime) < 300L) {
      return;
    }
    lastClickTime = System.currentTimeMillis();

    int id = v.getId();
    // Popup buttons stay disabled until their popup's dismiss listener enables them again, so a
    // second tap cannot reopen the popup meanwhile. Sort acts at once, so it stays enabled.
    if (id != R.id.btn_sort) {
      v.setEnabled(false);
    }
    switch (id) {
      case R.id.btn_more:
        // Each popup and its dismiss listener are created on first use and reused on every later
        // show.
        if (mMorePopupWindow == null) {
          mMorePopupWindow = new MorePopupWindow(context);
          mMorePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
              String firstSel = mMorePopupWindow.getFirstSel();
              String secondSel = mMorePopupWindow.getSecondSel();

              // The button shows the second-level choice, or the first-level name when the second
              // level is unrestricted.
              if ("不限".equals(secondSel)) {
                btn_more.setText(firstSel);
              } else {
                btn_more.setText(secondSel);
              }

              // Type and format exclude each other: the first-level choice decides which one is
              // set, and the other is cleared.
              if ("类型".equals(firstSel)) {
                params.setType(secondSel);
                params.setFormat(null);
              } else {
                params.setFormat(secondSel);
                params.setType(null);
              }
              params.setPage(1);
              fetchData();
              btn_more.setEnabled(true);
            }
          });
        }
        mMorePopupWindow.showAsDropDown(filter_bar);
        break;

      case R.id.btn_price:
        // The price ranges come from App metadata through a callback. The popup is built with them
        // the first time the callback runs.
        App.getInst().getMeta(new App.MetaDataProvider() {
          @Override public void meta(MetaData meta) {

            if (mPricePopupWindow == null) {
              mPricePopupWindow = new RangeListPopupWindow(context, meta.getPrice(), "最低价格", "最高价格", "¥", "");
              mPricePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override public void onDismiss() {
                  String selection = mPricePopupWindow.getSelection();
                  // An unrestricted choice clears the price filter and restores the default label.
                  // Any other choice is shown with a ¥ prefix and sent as the price.
                  if ("不限".equals(selection)) {
                    params.setPrice(null);
                    btn_price.setText("单价");
                  } else {
                    btn_price.setText(MessageFormat.format("¥{0}", selection));
                    params.setPrice(selection);
                  }
                  params.setPage(1);
                  fetchData();
                  btn_price.setEnabled(true);
                }
              });
            }
            mPricePopupWindow.showAsDropDown(filter_bar);
          }
        });
        break;

      case R.id.btn_sort:
        params.setPage(1);
        // Each tap cycles the order none, desc, asc, none, and every step refetches from page 1.
        if (StringHandler.isEmpty(params.getOrderby())) {
          params.setOrderby("desc");
          btn_sort.setImageResource(R.drawable.ic_sort_desc);
          toast("按单价由高到低");
        } else if ("desc".equals(params.getOrderby())) {
          params.setOrderby("asc");
          btn_sort.setImageResource(R.drawable.ic_sort_asc);
          toast("按单价由低到高");
        } else if ("asc".equals(params.getOrderby())) {
          params.setOrderby(null);
          btn_sort.setImageResource(R.drawable.ic_sort_grey);
        }
        fetchData();
        break;

      case R.id.btn_size:
        App.getInst().getMeta(new App.MetaDataProvider() {
          @Override public void meta(MetaData meta) {
            if (mSizePopupWindow == null) {
              // Same pattern as price, using the area ranges and a ㎡ suffix on the label.
              mSizePopupWindow = new RangeListPopupWindow(context, meta.getArea(), "最小面积", "最大面积", "", "㎡");
              mSizePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override public void onDismiss() {
                  String selection = mSizePopupWindow.getSelection();
                  if ("不限".equals(selection)) {
                    params.setArea(null);
                    btn_size.setText("面积");
                  } else {
                    btn_size.setText(MessageFormat.format("{0}㎡", selection));
                    params.setArea(selection);
                  }
                  params.setPage(1);
                  fetchData();
                  btn_size.setEnabled(true);
                }
              });
            }
            mSizePopupWindow.showAsDropDown(filter_bar);
          }
        });
        break;

      /**
       * 地址面板
       */
      case R.id.btn_address: {
        // The location popup is built from the metadata's subway and district lists.
        App.getInst().getMeta(new App.MetaDataProvider() {
          @Override public void meta(MetaData meta) {
            MetaData.LocationMeta lm = meta.getLocation();
            if (locationPopupWindow == null) {
              locationPopupWindow = new LocationPopupWindow(context, lm.getSubways(), lm.getDistricts());
              locationPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override public void onDismiss() {
                  String firstSel = locationPopupWindow.getFirstSelection();
                  String secondSel = locationPopupWindow.getSecondSelection();
                  String thirdSel = locationPopupWindow.getThirdSelection();
                  Logger.e(firstSel + "," + secondSel + "，" + thirdSel);

                  // District and subway filters exclude each other. The most specific
                  // non-unrestricted level wins: district "A" with sub-area "B" sends "A-B" and
                  // labels the button "B".
                  if ("区域".equals(firstSel)) {
                    params.setSubway(null);

                    if (!"不限".equals(thirdSel)) {
                      ((TextView) v).setText(thirdSel);
                      params.setLocation(secondSel + "-" + thirdSel);
                    } else if (!"不限".equals(secondSel)) {
                      ((TextView) v).setText(secondSel);
                      params.setLocation(secondSel);
                    } else {
                      ((TextView) v).setText("位置");
                      params.setLocation(null);
                    }
                  } else {
                    params.setLocation(null);

                    if (!"不限".equals(thirdSel)) {
                      ((TextView) v).setText(thirdSel);
                      params.setSubway(secondSel + "-" + thirdSel);
                    } else if (!"不限".equals(secondSel)) {
                      ((TextView) v).setText(secondSel);
                      params.setSubway(secondSel);
                    } else {
                      ((TextView) v).setText("位置");
                      params.setSubway(null);
                    }
                  }

                  params.setPage(1);
                  fetchData();
                  // v is the tapped address button, captured by the final parameter.
                  v.setEnabled(true);
                }
              });
            }
            locationPopupWindow.showAsDropDown(filter_bar);
          }
        });
      }
      break;
    }
  }

  private void fetchData() {
    // pending is set before the request so the scroll listener cannot start a second one.
    // canLoadMore is reset so a new query can page again. An earlier query's answer is dropped.
    if (subscription != null) {
      subscription.unsubscribe();
    }
    pending = true;
    canLoadMore = true;
    // While loading, the empty view is hidden and the footer spinner is shown.
    empty_view.setVisibility(View.GONE);
    mFooterView.setVisibility(View.VISIBLE);
    // A coordinate of exactly 0 counts as unknown and is sent as null.
    params.setLat(App.Lat == 0 ? null : String.valueOf(App.Lat));
    params.setLng(App.Lng == 0 ? null : String.valueOf(App.Lng));
    // The request runs on the io scheduler and results are delivered on the main thread, where the
    // views are updated.
    subscription = App.getApi().query(params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<ApiResult<ArrayList<MallItemVO>>>() {
          // Only clears pending. All view updates happen in onNext or onError.
          @Override public void onCompleted() {
            pending = false;
          }

          @Override public void onError(Throwable e) {
            pending = false;
            swipeRefreshLayout.setRefreshing(false);
            mFooterView.setVisibility(View.GONE);
            // The failed page is asked for again by the next scroll.
            if (params.getPage() > 1) {
              params.setPage(params.getPage() - 1);
            }
            toast("请求失败");
          }

          @Override public void onNext(ApiResult<ArrayList<MallItemVO>> result) {
            pending = false;
            swipeRefreshLayout.setRefreshing(false);
            mFooterView.setVisibility(View.GONE);
            // On page 1 the footer is reset to its loading state and old rows are cleared, so a
            // refresh or filter change replaces the rows instead of appending to them.
            if (params.getPage() == 1) {
              mFooterView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
              ((TextView) mFooterView.findViewById(R.id.tv_load_msg)).setText("正在加载");
              adapter.removeAll();
            }

            // An empty page ends paging. On page 1 it shows the empty view; on later pages the
            // footer shows the "no more" message with the spinner hidden.
            if (!CollectionUtil.isEmpty(result.getData())) {
              adapter.addAll(result.getData());
              if (params.getPage() == 1) {
                // A fresh query scrolls back to the top.
                listView.setSelection(0);
              }
            } else {
              canLoadMore = false;
              if (params.getPage() == 1) {
                empty_view.setVisibility(View.VISIBLE);
                mFooterView.setVisibility(View.GONE);
              } else {
                mFooterView.setVisibility(View.VISIBLE);
                mFooterView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                ((TextView) mFooterView.findViewById(R.id.tv_load_msg)).setText("没有更多了");
              }
            }
          }
        });
  }

  @Override public void onDestroy() {
    // Unsubscribing stops callbacks that would otherwise touch views after the fragment is gone.
    if (subscription != null) {
      subscription.unsubscribe();
    }
    super.onDestroy();
  }
}
