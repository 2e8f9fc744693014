/*
 * Shows a mall on a Tencent map with a red marker whose info window opens street view, plus a
 * bottom bar of four nearby-place counts: housing, offices, transit, and hospitals/schools.
 * getParams reads detailVO from the "PARAMS_DATA" extra; initEvent then runs renderBar and
 * markMap, and both read it. Tapping a bar item requests page 1 of that category through fetchData
 * and shows the results in a new DataListPopup below the bar. Tapping a popup row moves the shared
 * map camera to that place and drops a blue marker. Only the hospital/school popup loads further
 * pages, and every request is held in subscriptions until onDestroy.
 */
package top.backing.starter.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import top.backing.base.BaseActivity;
import top.backing.base.BasePopupWindow;
import top.backing.base.adapter.KBasicAdapter;
import top.backing.base.adapter.KViewHolder;
import top.backing.listener.NoRepeatClickListener;
import top.backing.retrofit.ApiResult;
import top.backing.retrofit.SimpleSubscriber;
import top.backing.starter.App;
import top.backing.starter.R;
import top.backing.starter.map.PoiVO;
import top.backing.util.CollectionUtil;
import top.backing.util.StringHandler;

public class MallMapActivity extends BaseActivity {

  @BindView(R.id.btm_bar)
  LinearLayout btm_bar;

  /**
   * Must be non-null before the page title, map or bar is built: getPageName, markMap, renderBar
   * and fetchData all dereference it and its basic info.
   */
  MallDetailVO detailVO;

  /**
   * Set in markMap and reused by popup row clicks to move the camera and add markers.
   */
  private TencentMap mTencentMap;
  /**
   * The poi requests, dropped when the page goes.
   */
  private final CompositeSubscription subscriptions = new CompositeSubscription();

  @Override
  protected int bindLayout() {
    return R.layout.activity_mall_map;
  }

  @Override
  protected void getParams(Intent intent) {
    super.getParams(intent);
    detailVO = (MallDetailVO) intent.getSerializableExtra("PARAMS_DATA");
  }

  @Override
  protected CharSequence getPageName() {
    // The mall name also becomes the title of the marker's info window.
    return detailVO.getBasic().getName();
  }

  @Override
  protected void initEvent() {
    renderBar();

    markMap();
  }

  /**
   * Centres the map on the mall and adds its marker, with an info window that opens
   * StreetViewActivity through two routes: a click on the window's view or the map's info-window
   * click callback.
   */
  private void markMap() {
    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
        .findFragmentById(R.id.map_frag);
    mTencentMap = mapFragment.getMap();
    // Coordinates arrive as strings; a non-numeric value makes parseDouble throw
    // NumberFormatException here.
    double mallLat = Double.parseDouble(detailVO.getBasic().getLatitude());
    double mallLng = Double.parseDouble(detailVO.getBasic().getLongitude());
    LatLng mallPosition = new LatLng(mallLat, mallLng);
    CameraUpdate cameraUpdate =
        CameraUpdateFactory.newCameraPosition(new CameraPosition(
            mallPosition,
            16F,//感兴趣区域级别
            0F,//俯仰角0~45°（垂直地面为0°）
            0F//偏航角
        ));
    mTencentMap.moveCamera(cameraUpdate);
    final Marker marker = mTencentMap.addMarker(new MarkerOptions(mallPosition)
        .title(detailVO.getBasic().getName()));
    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_red));
    // The info window is shown at once, without waiting for a tap on the marker.
    marker.showInfoWindow();
    marker.setClickable(true);
    // Builds a custom window only for the mall marker; any other marker, such as the blue ones
    // added from the popup, gets null from both adapter methods.
    mTencentMap.setInfoWindowAdapter(new TencentMap.InfoWindowAdapter() {
      @Override
      public View getInfoWindow(Marker clicked) {
        if (clicked.equals(marker)) {
          View infoContent = View.inflate(that, R.layout.map_info_window, null);
          TextView title = infoContent.findViewById(R.id.tv_title);
          title.setText(getPageName());

          //view监听
          infoContent.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View v) {
              to(StreetViewActivity.class, detailVO);
            }
          });
          return infoContent;
        } else {
          return null;
        }
      }

      @Override
      public View getInfoContents(Marker marker) {
        return null;
      }
    });
    mTencentMap
        .setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
          @Override
          public boolean onMarkerClick(Marker clicked) {
            //显示信息窗口
            //返回true  不显示infowindow
            return false;
          }
        });
    mTencentMap
        .setOnInfoWindowClickListener(new TencentMap.OnInfoWindowClickListener() {
          @Override
          public void onInfoWindowClick(Marker clicked) {
            if (clicked == marker) {
              to(StreetViewActivity.class, detailVO);
            }
          }

          @Override
          public void onInfoWindowClickLocation(int x, int y, int width, int height) {

          }
        });
  }

  /**
   * Fills the bar's first four children by index: 0 housing, 1 office, 2 transit, 3
   * hospital/school. Each child must be a LinearLayout whose first two children are TextViews, or
   * the casts throw; children past index 3 get no text or listener.
   */
  private void renderBar() {
    int childCount = btm_bar.getChildCount();
    final MallDetailVO.CountInfo mapinfo = detailVO.getMapinfo();
    // Without map info the whole bar is hidden and no item gets a listener.
    if (mapinfo == null) {
      btm_bar.setVisibility(View.GONE);
      return;
    }
    for (int i = 0; i < childCount; i++) {
      LinearLayout item = (LinearLayout) btm_bar.getChildAt(i);
      TextView title = (TextView) item.getChildAt(0);
      final TextView value = (TextView) item.getChildAt(1);

      switch (i) {
        case 0:
          title.setText("小区");
          // For example, a housing count of "120" shows as "约120个"; this same text becomes the
          // popup subtitle.
          final String housingText = String.format("约%s个", mapinfo.getHousing());
          value.setText(housingText);
          // An item is disabled only when its count is exactly "0", and a disabled Android view
          // does not fire its click listener. A null count leaves the item enabled.
          item.setEnabled(!"0".equals(mapinfo.getHousing()));
          item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Each click builds a new popup when page 1 arrives on the main thread; several
              // clicks give several requests and several popups.
              fetchData("housing", 1, new SimpleSubscriber<ApiResult<List<PoiVO>>>() {
                @Override
                public void onNext(ApiResult<List<PoiVO>> res) {
                  super.onNext(res);
                  DataListPopup popup = new DataListPopup(that);
                  popup.setTitle("小区");
                  popup.setSubtitle(housingText);
                  // The popup's setData appends to its adapter, which starts empty, so this fills
                  // the list with page 1.
                  popup.setData(res.getData());
                  popup.showAsDropDown(btm_bar);
                }
              });
            }
          });
          break;
        case 1:
          title.setText("写字楼");
          final String officeText = String.format("约%s个", mapinfo.getOffice());
          value.setText(officeText);
          item.setEnabled(!"0".equals(mapinfo.getOffice()));
          item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              fetchData("office", 1, new SimpleSubscriber<ApiResult<List<PoiVO>>>() {
                @Override
                public void onNext(ApiResult<List<PoiVO>> res) {
                  super.onNext(res);
                  DataListPopup popup = new DataListPopup(that);
                  popup.setTitle("写字楼");
                  popup.setSubtitle(officeText);
                  popup.setData(res.getData());
                  popup.showAsDropDown(btm_bar);
                }
              });
            }
          });
          break;
        case 2:
          title.setText("地铁/公交车");
          final String busText = String.format("约%s个", mapinfo.getBusandsubway());
          value.setText(busText);
          item.setEnabled(!"0".equals(mapinfo.getBusandsubway()));
          item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              fetchData("busandsubway", 1, new SimpleSubscriber<ApiResult<List<PoiVO>>>() {
                @Override
                public void onNext(ApiResult<List<PoiVO>> res) {
                  super.onNext(res);
                  DataListPopup popup = new DataListPopup(that);
                  popup.setTitle("地铁/公交车");
                  popup.setSubtitle(busText);
                  popup.setData(res.getData());
                  popup.showAsDropDown(btm_bar);
                }
              });
            }
          });
          break;
        case 3:
          title.setText("医院/学校");
          final String schoolText = String.format("约%s个", mapinfo.getHospitalandschool());
          value.setText(schoolText);
          item.setEnabled(!"0".equals(mapinfo.getHospitalandschool()));
          item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              fetchData("hospitalandschool", 1, new SimpleSubscriber<ApiResult<List<PoiVO>>>() {
                @Override
                public void onNext(ApiResult<List<PoiVO>> res) {
                  super.onNext(res);
                  // This subclass adds paging to the popup. It keeps its own copies of the scroll
                  // fields, which hide the base class fields of the same names.
                  DataListPopup popup = new DataListPopup(that) {
                    // Starts at 1 because page 1 has already been loaded.
                    int page = 1;
                    int firstVisibleItem;
                    int visibleItemCount;
                    int totalItemCount;

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {
                      super.onScroll(view, firstVisibleItem,
                          visibleItemCount, totalItemCount);

                      this.firstVisibleItem = firstVisibleItem;
                      this.visibleItemCount = visibleItemCount;
                      this.totalItemCount = totalItemCount;
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                      super.onScrollStateChanged(view, scrollState);

                      // End check example: with firstVisibleItem 12, visibleItemCount 8 and
                      // totalItemCount 20, 12 + 8 = 20 reaches the last row and triggers a load.
                      if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // When the list stops with its last item visible, the listener is removed
                        // while the next page loads. Its rows are appended to this popup, and a
                        // non-empty page puts the listener back for the page after.
                        if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                          //滑到底部
                          final AbsListView.OnScrollListener listener = this;
                          // Detaching first stops further idle events from asking for the same
                          // page again while the request is running.
                          list_view.setOnScrollListener(null);
                          // page is increased before the request, so the first time the end is
                          // reached page 2 is requested, then page 3, and so on.
                          fetchData("hospitalandschool", ++page, new SimpleSubscriber<ApiResult<List<PoiVO>>>() {
                            @Override
                            public void onNext(ApiResult<List<PoiVO>> more) {
                              super.onNext(more);
                              if (!CollectionUtil.isEmpty(more.getData())) {
                                // setData appends the new rows after the rows already shown.
                                setData(more.getData());
                                list_view.setOnScrollListener(listener);
                              }
                            }
                          });
                        }
                      }
                    }


                  };
                  popup.setTitle("医院/学校");
                  popup.setSubtitle(schoolText);
                  popup.setData(res.getData());
                  // Attaches this paging subclass as the list's scroll listener, so its overrides
                  // receive the scroll events.
                  popup.list_view.setOnScrollListener(popup);
                  popup.showAsDropDown(btm_bar);
                }
              });
            }
          });
          break;
      }
    }
  }


  /**
   * Requests the given page around the mall's coordinates. Results arrive on the main thread, so
   * the subscriber can update views.
   */
  private void fetchData(final String type, final int page, final Subscriber subscriber) {
    MallDetailVO.BasicInfo basic = detailVO.getBasic();
    // The API takes the longitude before the latitude. The returned subscription is stored so
    // onDestroy can cancel requests that are still running.
    subscriptions.add(App.getApi().poi(type,
        basic.getLongitude(), basic.getLatitude(),
        page)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber));
  }

  @Override
  protected void onDestroy() {
    // Unsubscribing the composite cancels pending requests, so their subscribers no longer update
    // views of this activity. RxJava also unsubscribes anything added to it after this point.
    subscriptions.unsubscribe();
    super.onDestroy();
  }

  private void showPopupWindow() {
    DataListPopup popup = new DataListPopup(that);
    popup.showAsDropDown(btm_bar);
  }

  /**
   * A popup with a title, a subtitle and a list of places; it also acts as its own list scroll
   * listener. The base version only records scroll positions and ignores scroll-state changes, and
   * the hospital/school subclass adds paging on top.
   */
  class DataListPopup
      extends BasePopupWindow implements AbsListView.OnScrollListener {
    private String title;

    public String getTitle() {
      return title;
    }

    /**
     * Writes into tv_title, so it works only after initView has found that view; the same holds
     * for setSubtitle and setData.
     */
    public void setTitle(String title) {
      this.title = title;
      tv_title.setText(title);
    }

    @Override
    protected int bindLayoutId() {
      return R.layout.popup_mall_map_info;
    }

    TextView tv_title;
    TextView tv_value;
    ListView list_view;

    public DataListPopup(Context context) {
      super(context);
    }

    @Override
    protected void initView() {
      tv_title = contentView.findViewById(R.id.tv_title);
      tv_value = contentView.findViewById(R.id.tv_value);
      list_view = contentView.findViewById(R.id.list_view);

      contentView.findViewById(R.id.btn_close).setOnClickListener(new NoRepeatClickListener() {
        @Override
        protected void handleClick(View v) {
          DataListPopup.this.dismiss();
        }
      });

      // The adapter starts with an empty list; rows enter only through setData.
      mAdapter = new KBasicAdapter<PoiVO>(new ArrayList<PoiVO>()) {
        @Override
        protected void renderItemView(Context context, KViewHolder holder, int position,
            PoiVO item) {
          // A null entry keeps its row but hides it, and returns before any fields are read.
          if (null == item) {
            holder.getConvertView().setVisibility(View.GONE);
            return;
          } else {
            holder.getConvertView().setVisibility(View.VISIBLE);
          }
          TextView tv_title = holder.getSubView(R.id.tv_title);
          TextView tv_address = holder.getSubView(R.id.tv_address);
          TextView tv_label = holder.getSubView(R.id.tv_label);
          holder.getSubView(R.id.expand_wrapper)
              .setVisibility(item.expand ? View.VISIBLE : View.GONE);

          // Rows are numbered from 1 by position; position 0 with name "A" shows "1、A".
          String title = MessageFormat.format("{0}、{1}", (position + 1), item.getName());
          tv_title.setText(title);
          tv_label.setText(StringHandler.avoidNull(item.getDistance()));
          tv_address.setText(StringHandler.avoidNull(item.getAddress()));

          // The expanded row gets a light gray background and its expand section shown; all other
          // rows are white.
          holder.getConvertView().setBackgroundColor(
              item.expand ? ContextCompat.getColor(that, R.color.light_gray_F2) : Color.WHITE);
        }

        @Override
        protected int getItemLayoutId(int i) {
          return R.layout.mall_map_info_item;
        }
      };
      list_view.setAdapter(mAdapter);
      list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        // Belongs to this listener, so each popup removes only its own previous blue marker; the
        // mall's red marker is never removed here.
        private Marker currentMarker;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // Collapses every row and then toggles the tapped one, so at most one row stays
          // expanded; tapping the expanded row collapses it. The camera still moves and a marker
          // is still placed in both cases.
          int childCount = mAdapter.getCount();
          for (int i = 0; i < childCount; i++) {
            PoiVO child = mAdapter.getItem(i);
            child.expand = false;
          }
          PoiVO item = mAdapter.getItem(position);
          item.expand = !item.expand;
          mAdapter.notifyDataSetChanged();

          if (null != currentMarker) {
            currentMarker.remove();
          }

          // POI coordinates are strings as well; parseDouble throws on a non-numeric value.
          double lat = Double.parseDouble(item.getLat());
          double lng = Double.parseDouble(item.getLng());
          final LatLng latLng = new LatLng(lat, lng);
          CameraUpdate cameraUpdate =
              CameraUpdateFactory.newCameraPosition(new CameraPosition(
                  latLng,
                  16F,//感兴趣区域级别
                  0F,//俯仰角0~45°（垂直地面为0°）
                  0F//偏航角
              ));
          mTencentMap.moveCamera(cameraUpdate);

          // Replaces the marker removed above, so the map shows at most one blue marker from this
          // popup.
          Marker marker = mTencentMap.addMarker(new MarkerOptions(latLng));
          marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_blue));
          currentMarker = marker;
        }
      });
      // Registers the popup itself; the paging subclass replaces this registration with its own
      // overrides once the popup is filled.
      list_view.setOnScrollListener(this);
    }


    public String getSubtitle() {
      return subtitle;
    }

    public void setSubtitle(String subtitle) {
      this.subtitle = subtitle;
      tv_value.setText(subtitle);
    }

    /**
     * Appends rather than replaces. After two pages of 20 rows the adapter holds 40, while the
     * data field holds only the 20 from the last call.
     */
    public void setData(List<PoiVO> data) {
      this.data = data;
      mAdapter.addAll(data);
    }


    private String subtitle;
    private List<PoiVO> data;
    private KBasicAdapter<PoiVO> mAdapter;
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;

    public void onScroll(AbsListView view, int firstVisibleItem,
        int visibleItemCount, int totalItemCount) {

      // Stores the latest scroll positions, which subclasses read to detect the end of the list.
      this.firstVisibleItem = firstVisibleItem;
      this.visibleItemCount = visibleItemCount;
      this.totalItemCount = totalItemCount;
    }


    /**
     * Does nothing here; the hospital/school subclass overrides it to load more pages.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
  }


}
