/*
 * Shows a map of shop counts that the user can drill into and filter, and fetches new markers
 * whenever the query changes. A single QueryParams object holds the query for the whole fragment.
 * The filter popups, marker clicks below level 3 and camera stops that change the level all mutate
 * it and then call fetchData, which sends it and hands a successful, non-empty result to render.
 * Level and zoom are kept in step by two mappings: setCenter turns a level into a zoom, and the
 * camera listener turns a zoom back into a level. Because of this, a camera move made by setCenter
 * lands on a level that equals the one already in params, so it does not fetch again.
 */
package top.backing.starter.map;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.text.MessageFormat;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.backing.base.BaseFragment;
import top.backing.listener.NoRepeatClickListener;
import top.backing.retrofit.ApiResult;
import top.backing.retrofit.SimpleSubscriber;
import top.backing.starter.App;
import top.backing.starter.MetaData;
import top.backing.starter.R;
import top.backing.starter.SearchActivity;
import top.backing.starter.mall.QueryParams;
import top.backing.starter.partial.LocationPopupWindow;
import top.backing.starter.partial.RangeListPopupWindow;
import top.backing.starter.partial.TypePopupWindow;
import top.backing.starter.partial.UsagePopupWindow;
import top.backing.starter.shopdetail.ShopDetailActivityV2;
import top.backing.util.CollectionUtil;
import top.backing.util.ImageLoader;
import top.backing.util.Logger;
import top.backing.util.StringHandler;
import top.backing.util.UiHelper;

public class MapFragment extends BaseFragment {


    @BindView(R.id.statusbar_view)
    View statusbar_view;
    @BindView(R.id.btn_search)
    View btn_search;

    @BindView(R.id.filter_bar)
    View filter_bar;
    @BindView(R.id.btn_address)
    TextView btn_address;
    @BindView(R.id.btn_size)
    TextView btn_size;
    @BindView(R.id.btn_price)
    TextView btn_price;
    @BindView(R.id.btn_usage)
    TextView btn_usage;
    @BindView(R.id.btn_type)
    TextView btn_type;

    @BindView(R.id.mapview)
    MapView mapView;

    @BindView(R.id.anchor)
    View anchor;

    private TencentMap tencentMap;
    /**
     * The one query used by every fetch. fetchData sends its whole state, so filters set earlier
     * stay in force when a marker click or zoom change alters the level and position.
     */
    private QueryParams params = new QueryParams();
    /**
     * Handle of the latest request, kept so the next fetchData or onDestroy can unsubscribe it.
     */
    private Subscription subscription;
    /**
     * Time in milliseconds of the last accepted filter click; 0 means none yet, which lets the
     * first click through.
     */
    private long lastClickTime;
    /**
     * Integer part of the zoom the camera last settled at; it starts at 0, so the first settle at
     * any other zoom passes the equality check.
     */
    private int currentZoom = 0;

    /**
     * Each popup is created on first use and then reused, and its dismiss listener is attached
     * only at creation.
     */
    private RangeListPopupWindow mSizePopupWindow;
    private RangeListPopupWindow mPricePopupWindow;
    private UsagePopupWindow mUsagePopupWindow;
    private TypePopupWindow mTypePopupWindow;
    private LocationPopupWindow locationPopupWindow;

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_map;
    }

    @Override
    protected void initView() {
        // Gives the spacer view the status bar's height so the content below starts under the bar.
        ViewGroup.LayoutParams layoutParams = statusbar_view.getLayoutParams();
        layoutParams.height = UiHelper.getStatusBarHeight(context);
        statusbar_view.setLayoutParams(layoutParams);
        tencentMap = mapView.getMap();

        // Geocodes a fixed address and centers the map on it at level 0, which is zoom 9. Since
        // params is already at level 0, the camera listener finds no level change and does not
        // fetch again.
        TencentSearch tencentSearch = new TencentSearch(context);
        Address2GeoParam param = new Address2GeoParam();
        param.address("苏州市");
        param.region("苏州");
        tencentSearch.address2geo(param, new HttpResponseListener() {
            @Override
            public void onSuccess(int i, BaseObject baseObject) {
                Address2GeoResultObject ob = (Address2GeoResultObject) baseObject;
                float lat = ob.result.location.lat;
                float lng = ob.result.location.lng;
                setCenter(0, lat, lng);
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                Logger.e("address2geo === >> " + s);
                throwable.printStackTrace();
            }
        });

        tencentMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // render tags every marker with its MapCountItem, and this cast depends on that.
                MapCountItem item = (MapCountItem) marker.getTag();

                int level = params.getLevel(); // 缩放级别
                // At level 3 or above, a click opens the shop popup instead of drilling further.
                if (level >= 3) {
                    showShopInfo(item);
                    return false;
                }

                // Drills one level down around the clicked item. For example, a click at level 1
                // fetches level 2 centered on the item and moves the camera to zoom 14, which the
                // camera listener maps back to level 2 and so ignores.
                params.setLevel(level + 1);
                params.setLat(String.valueOf(item.getLat()));
                params.setLng(String.valueOf(item.getLng()));
                fetchData();
                setCenter(params.getLevel(), item.getLat(), item.getLng());
                return false;
            }
        });
        tencentMap.setOnCameraChangeListener(new TencentMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinished(CameraPosition cameraPosition) {
                // Truncates the float zoom, so 12.7 counts as 12; repeated settles at the same
                // integer zoom return early.
                int zoom = (int) cameraPosition.zoom;
                if (currentZoom == zoom) {
                    return;
                }
                currentZoom = zoom;

                // 缩放级别
                int level = 3;
                // These bands match setCenter's zooms: up to 9 is level 0, 10 to 12 is level 1, 13
                // to 14 is level 2, and higher is level 3. For example, zoom 11 gives level 1.
                if (zoom <= 9) {
                    level = 0;
                } else if (zoom <= 12) {
                    level = 1;
                } else if (zoom <= 14) {
                    level = 2;
                }
                // Only a change of level refetches; panning within a level leaves params and the
                // markers as they are.
                if (params.getLevel() == level) {
                    return;
                }

                // The position is updated only together with a level change, so the new query is
                // centered where the camera stopped.
                LatLng target = cameraPosition.target;
                params.setLat(String.valueOf(target.latitude));
                params.setLng(String.valueOf(target.longitude));
                params.setLevel(level);
                fetchData();
            }
        });

        btn_search.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View view) {
                to(SearchActivity.class);
            }
        });

        // The first fetch runs at level 0, before lat and lng have been set in params.
        params.setLevel(0);
        fetchData();
    }

    /**
     * Opens the popup for the clicked filter button. Each popup's dismiss listener writes its
     * selection into params, updates the button label and refetches.
     */
    @OnClick({R.id.btn_address, R.id.btn_size, R.id.btn_price,R.id.btn_usage, R.id.btn_type})
    public void onFilter(final View v) {

        // A click within 300 ms of the last accepted one returns before the button is disabled, so
        // the button stays usable.
        if (lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        int id = v.getId();
        // The button stays disabled while its popup is open and is re-enabled only in that popup's
        // dismiss listener.
        v.setEnabled(false);
        switch (id) {
            case R.id.btn_address:
                // The location popup is built from the subway and district lists in the metadata
                // supplied to this callback.
                App.getInst().getMeta(new App.MetaDataProvider() {
                    @Override
                    public void meta(MetaData meta) {
                        MetaData.LocationMeta locationMeta = meta.getLocation();
                        if (locationPopupWindow == null) {
                            locationPopupWindow = new LocationPopupWindow(context,
                                    locationMeta.getSubways(), locationMeta.getDistricts());
                            locationPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    String first = locationPopupWindow.getFirstSelection();
                                    String second = locationPopupWindow.getSecondSelection();
                                    String third = locationPopupWindow.getThirdSelection();
                                    Logger.e(first + "," + second + "，" + third);
                                    // District and subway filters exclude each other: choosing one
                                    // sets the other to null. The most specific choice that is not
                                    // "不限" wins. Second "X" with third "Y" sets "X-Y" and labels
                                    // the button "Y". Third "不限" sets just "X". Both "不限" clears
                                    // the filter and restores the "位置" label.
                                    if ("区域".equals(first)) {
                                        params.setSubway(null);
                                        if (!"不限".equals(third)) {
                                            ((TextView) v).setText(third);
                                            params.setLocation(second + "-" + third);
                                        } else {
                                            if (!"不限".equals(second)) {
                                                ((TextView) v).setText(second);
                                                params.setLocation(second);
                                            } else {
                                                ((TextView) v).setText("位置");
                                                params.setLocation(null);
                                            }
                                        }
                                    } else {
                                        params.setLocation(null);
                                        if (!"不限".equals(third)) {
                                            ((TextView) v).setText(third);
                                            params.setSubway(second + "-" + third);
                                        } else {
                                            if (!"不限".equals(second)) {
                                                ((TextView) v).setText(second);
                                                params.setSubway(second);
                                            } else {
                                                ((TextView) v).setText("位置");
                                                params.setSubway(null);
                                            }
                                        }
                                    }
                                    fetchData();
                                    // Re-enables the view captured when this popup was first
                                    // built, which in this branch is always btn_address.
                                    v.setEnabled(true);
                                }
                            });
                        }
                        locationPopupWindow.showAsDropDown(filter_bar);
                    }
                });
                break;
            case R.id.btn_price:
                App.getInst().getMeta(new App.MetaDataProvider() {
                    @Override
                    public void meta(MetaData meta) {
                        if (mPricePopupWindow == null) {
                            // Uses the same range popup as the size filter, here with a "¥" prefix
                            // and no suffix.
                            mPricePopupWindow = new RangeListPopupWindow(context, meta.getPrice(), 
                                    "最低价格", "最高价格", "¥", "");
                            mPricePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    String selection = mPricePopupWindow.getSelection();
                                    // "不限" clears the price filter and restores the default label.
                                    // Any other selection is sent as the price and shown with a
                                    // "¥" prefix.
                                    if ("不限".equals(selection)) {
                                        params.setPrice(null);
                                        btn_price.setText("单价");
                                    } else {
                                        btn_price.setText(MessageFormat.format("¥{0}", selection));
                                        params.setPrice(selection);
                                    }
                                    fetchData();
                                    btn_price.setEnabled(true);
                                }
                            });
                        }
                        mPricePopupWindow.showAsDropDown(filter_bar);
                    }
                });
                break;
            case R.id.btn_usage:
                // The usage and type popups need no metadata, so they are built and shown
                // directly.
                if (mUsagePopupWindow == null) {
                    mUsagePopupWindow = new UsagePopupWindow(context);
                    mUsagePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            String selection = mUsagePopupWindow.getSelection();
                            if ("不限".equals(selection)) {
                                params.setFormat(null);
                                btn_usage.setText("业态");
                            } else {
                                btn_usage.setText(selection);
                                params.setFormat(selection);
                            }
                            fetchData();
                            btn_usage.setEnabled(true);
                        }
                    });
                }
                mUsagePopupWindow.showAsDropDown(filter_bar);
                break;
            case R.id.btn_size:
                App.getInst().getMeta(new App.MetaDataProvider() {
                    @Override
                    public void meta(MetaData meta) {
                        if (mSizePopupWindow == null) {
                            // Area range popup with no prefix and a "㎡" suffix; the label shows
                            // the selection followed by "㎡".
                            mSizePopupWindow = new RangeListPopupWindow(context, meta.getArea(), 
                                    "最小面积", "最大面积", "", "㎡");
                            mSizePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    String selection = mSizePopupWindow.getSelection();
                                    // "不限" clears the area filter and restores the "面积" label.
                                    if ("不限".equals(selection)) {
                                        params.setArea(null);
                                        btn_size.setText("面积");
                                    } else {
                                        btn_size.setText(MessageFormat.format("{0}㎡", selection));
                                        params.setArea(selection);
                                    }
                                    fetchData();
                                    btn_size.setEnabled(true);
                                }
                            });
                        }
                        mSizePopupWindow.showAsDropDown(filter_bar);
                    }
                });
                break;
            case R.id.btn_type:
                if (mTypePopupWindow == null) {
                    mTypePopupWindow = new TypePopupWindow(context);
                    mTypePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            String selection = mTypePopupWindow.getSelection();
                            // "不限" clears the type filter; any other selection becomes both the
                            // label and the query value.
                            if ("不限".equals(selection)) {
                                params.setType(null);
                                btn_type.setText("类型");
                            } else {
                                btn_type.setText(selection);
                                params.setType(selection);
                            }
                            fetchData();
                            btn_type.setEnabled(true);
                        }
                    });
                }
                mTypePopupWindow.showAsDropDown(filter_bar);
                break;
            default:
                break;
        }
    }

    private void showShopInfo(MapCountItem shop) {
        // Builds a new popup on each click, filled from the given item.
        ShopInfoPopupWindow shopInfoPopupWindow = new ShopInfoPopupWindow(context, shop);
        shopInfoPopupWindow.showAsDropDown(anchor);
    }

    // 设置地图中心点
    private void setCenter(int level, double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        // Each zoom falls inside the band that the camera listener maps back to the same level, so
        // moving here does not trigger a second fetch. Any level of 3 or more gives zoom 18.
        int zoom = level == 0 ? 9 : level == 1 ? 12 : level == 2 ? 14 : 18;
        CameraUpdate cameraUpdate =
                CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, zoom, 0, 0));
        tencentMap.moveCamera(cameraUpdate);
    }


    /**
     * Must be called after every change to params, because nothing else sends the query.
     */
    private void fetchData() {
        // The request runs on the IO scheduler and the result is handled on the main thread,
        // because render() touches map and view objects. An earlier query's answer is dropped.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = App.getApi().map(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ApiResult<List<MapCountItem>>>() {
                    @Override
                    public void onNext(ApiResult<List<MapCountItem>> result) {
                        super.onNext(result);
                        // A null or unsuccessful result shows a toast, using the server message
                        // when there is one, and leaves the current markers on the map.
                        if (result == null) {
                            toast("请求失败");
                            return;
                        }
                        if (!result.isSuccess()) {
                            String msg = result.getMessage();
                            toast(StringHandler.isEmpty(msg) ? "请求失败" : msg);
                            return;
                        }
                        // An empty result clears the markers of the previous query.
                        if (CollectionUtil.isEmpty(result.getData())) {
                            tencentMap.clear();
                            return;
                        }

                        render(result.getData());
                    }
                });
    }

    // 渲染
    private void render(List<MapCountItem> data) {
        // Removes the previous markers first, so the map shows only this result.
        tencentMap.clear();
        for (MapCountItem item : data) {
            LatLng latLng = new LatLng(item.getLat(), item.getLng());
            Marker marker = tencentMap.addMarker(new MarkerOptions(latLng));
            // The tag lets the marker click listener recover the item.
            marker.setTag(item);
            // Items at level 3 or above get a red pin drawable. Lower levels get an inflated
            // circle view with the item's name and count, turned into the marker icon.
            if (item.getLevel() >= 3) {
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_red));
                continue;
            }
            View view = View.inflate(context, R.layout.map_info_window_circle, null);
            TextView titleTextView = view.findViewById(R.id.tv_title);
            TextView tv_count = view.findViewById(R.id.tv_count);
            tv_count.setText(String.valueOf(item.getCount()));
            titleTextView.setText(StringHandler.avoidNull(item.getName()));
            marker.setIcon(BitmapDescriptorFactory.fromView(view));
        }
    }

    // ---------------------------------- MapView life cycle ----------------------------------

    @Override
    public void onPause() {
        // Each lifecycle callback is passed to the MapView before the fragment's own handling.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onStart() {
        mapView.onStart();
        super.onStart();
    }


    @Override
    public void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // A request still out is dropped, so nothing renders onto the destroyed map.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        mapView.onDestroy();
        super.onDestroy();
    }


    // --------------------------------------- Shop Info PopupWindow -------------------------------------------

    private class ShopInfoPopupWindow extends PopupWindow {

        /**
         * Inflated card view, used for binding in initView and for measuring in showAsDropDown.
         */
        private View contentView;
        private Context context;
        private MapCountItem shop;

        ShopInfoPopupWindow(Context context, MapCountItem shop) {
            // Inflates the list item layout as a focusable card that is full width and as tall as
            // its content.
            this(LayoutInflater.from(context).inflate(R.layout.item_house_list, null, false),
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true,
                    context, shop);
        }

        ShopInfoPopupWindow(View contentView, int width, int height, boolean focusable,
                            Context context, MapCountItem shop) {
            super(contentView, width, height, focusable);

            this.contentView = contentView;
            // Touches outside the card are delivered to the popup, with the page colour set as its
            // background.
            setOutsideTouchable(true);
            setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(contentView.getContext(), R.color.page_color)));

            this.context = context;
            this.shop = shop;
            // Binding runs last because initView reads the context and shop fields assigned just
            // above.
            initView();
        }

        protected void initView() {

            ImageView img = contentView.findViewById(R.id.img);
            TextView titleTextView = contentView.findViewById(R.id.title);
            TextView tv_address = contentView.findViewById(R.id.tv_address);
            TextView tv_desc = contentView.findViewById(R.id.tv_desc);
            TextView tv_price = contentView.findViewById(R.id.tv_price);
            // The photo is loaded only when the value is not empty.
            if (!StringHandler.isEmpty(shop.getPhoto())) {
                ImageLoader.get(context, img, shop.getPhoto());
            }
            titleTextView.setText(StringHandler.avoidNull(shop.getName()));
            tv_address.setText(StringHandler.avoidNull(shop.getHopscaName()));
            tv_desc.setText(StringHandler.avoidNull(shop.getTrack()));
            // The price is inserted as text; for example, a price of 35 renders "¥35元/㎡/月".
            tv_price.setText(String.format("¥%s元/㎡/月", shop.getPrice()));

            // Clicking the card opens the shop detail screen for this item's id.
            contentView.setOnClickListener(new NoRepeatClickListener() {
                @Override
                protected void handleClick(View v) {
                    ShopDetailActivityV2.launch(context, shop.getId());
                }
            });
        }

        @Override
        public void showAsDropDown(View anchor) {
            // Measures with unspecified specs to get the card's natural height before it is shown.
            contentView.measure(0, 0);
            int measuredHeight = contentView.getMeasuredHeight();
            Logger.e("showAsDropDown >> measuredHeight = " + measuredHeight);
            // A y offset of minus that height lifts the card so its bottom edge sits on the
            // anchor's bottom edge instead of below it. For example, a 300 px card is shifted up
            // 300 px.
            super.showAsDropDown(anchor, 0, -measuredHeight);
        }
    }

}
