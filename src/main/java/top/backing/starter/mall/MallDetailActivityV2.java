/*
 * Shows one commercial complex's detail page, keyed by the id string passed as the PARAMS_DATA
 * extra. onCreate binds the views and sizes the toolbar. initEvent then wires the back, share and
 * app-bar listeners before fetchData asks the API for the detail on an IO thread. The response is
 * stored in detailVO on the main thread. The photo pager, render(), and the share, favourite and
 * chat handlers all read it. render() fills the header, the shop-format tabs and their shop list,
 * product info, three charts, nearby facilities and similar complexes. Adding a favourite, chat
 * and booking call isLogin(), which may show a login popup, and onDestroy cancels a pending fetch.
 */
package top.backing.starter.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.backing.base.adapter.KViewHolder;
import top.backing.component.GalleryActivity;
import top.backing.listener.NoRepeatClickListener;
import top.backing.retrofit.ApiResult;
import top.backing.retrofit.SimpleSubscriber;
import top.backing.retrofit.TokenProvider;
import top.backing.starter.App;
import top.backing.starter.AppBarStateChangeEvent;
import top.backing.starter.R;
import top.backing.starter.ShareParams;
import top.backing.starter.Util;
import top.backing.starter.partial.BasePopupWindow;
import top.backing.starter.partial.ContactPopupWindow;
import top.backing.starter.partial.LoginPopupWindow;
import top.backing.starter.shopdetail.ShopDetailActivityV2;
import top.backing.starter.shopdetail.ShopDetailOthers;
import top.backing.util.CollectionUtil;
import top.backing.util.DisplayUtils;
import top.backing.util.ImageLoader;
import top.backing.util.PreferenceUtil;
import top.backing.util.StringHandler;
import top.backing.util.SystemBarHelper;
import top.backing.util.UiHelper;

/**
 * 商业综合体详情页面
 */
public class MallDetailActivityV2 extends AppCompatActivity {
    /**
     * These view references are injected by ButterKnife.bind in onCreate and are unset before that
     * call. R.id.view_pager here is the top photo pager, which is separate from the pager of the
     * same id that render() looks up inside usage_view.
     */
    @BindView(R.id.collapsing_toolbar)
    View collapsing_toolbar;
    @BindView(R.id.view_pager)
    ViewPager gallery;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.btn_back)
    View btn_back;
    @BindView(R.id.btn_share)
    View btn_share;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    /**
     * Its left compound drawable shows the favourite state. fetchData sets it from isCollected(),
     * and onFavor swaps it after each successful request.
     */
    @BindView(R.id.btn_favor)
    TextView btn_favor;

    /**
     * These are section containers. render() looks up each section's children inside its own
     * container, so ids such as tv_address or recycler_view can appear in several sections without
     * clashing.
     */
    @BindView(R.id.header_view)
    View header_view;
    @BindView(R.id.usage_view)
    View usage_view;
    @BindView(R.id.intro_view)
    View intro_view;
    @BindView(R.id.chart_view)
    View chart_view;
    @BindView(R.id.enquipment_view)
    View enquipment_view;
    @BindView(R.id.shops_view)
    View shops_view;

    @BindView(R.id.footer)
    View footer;

    private Context mContext;
    /**
     * The detail id read from the intent. initEvent finishes the activity when it is empty, before
     * any request is sent.
     */
    private String id;
    /**
     * Set from each API response in fetchData and null until then. The share, favourite and chat
     * handlers return early while it is null, and onFavor flips its collected flag after a
     * successful call.
     */
    private MallDetailVO detailVO;
    /**
     * The pending detail request, kept so onDestroy can unsubscribe it. The favourite and booking
     * requests are not stored here.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_detail_v2);
        ButterKnife.bind(this);
        mContext = this;
        // The id has to be read before initEvent, which closes the page when the id is missing.
        getParams(getIntent());
        // With an immersive status bar the content draws under the status bar, so the toolbar is
        // pushed down just below.
        SystemBarHelper.immersiveStatusBar(this);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        // Only the part of the status bar taller than 24dp is added as margin. For example, a 72px
        // status bar at density 3 (24dp = 72px) gives a margin of 0, while a 96px bar gives 24px.
        lp.topMargin = UiHelper.getStatusBarHeight(this) - DisplayUtils.dp2px(this, 24);
        toolbar.setLayoutParams(lp);
        initEvent();
    }

    /**
     * Reads only the PARAMS_DATA string extra. A missing extra leaves id null.
     */
    protected void getParams(Intent intent) {
        id = intent.getStringExtra("PARAMS_DATA");
    }

    protected void initEvent() {
        // Without an id nothing can be fetched, so the page closes before any listener is attached
        // or request made.
        if (StringHandler.isEmpty(id)) {
            finish();
            return;
        }

        ViewGroup.LayoutParams params = collapsing_toolbar.getLayoutParams();
        // The header height is the status bar plus 0.75 of the screen width, with the cast
        // dropping any fraction. For example, a 1080px-wide screen with a 72px status bar gives 72
        // + 810 = 882px.
        params.height = UiHelper.getStatusBarHeight(this) + (int) (DisplayUtils.getScreenWidth(this) * 0.75);
        // The params object is changed in place rather than passed to setLayoutParams, so a layout
        // pass has to be requested explicitly.
        collapsing_toolbar.requestLayout();

        // The toolbar title appears only once the app bar is fully collapsed, and any other state
        // hides it again.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeEvent() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int offset) {
                if (state == State.COLLAPSED) {
                    tvTitle.setVisibility(View.VISIBLE);
                } else {
                    tvTitle.setVisibility(View.GONE);
                }
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs the loaded detail with its social block. Before the response
                // arrives, or when the response carries none, the tap does nothing.
                if (detailVO == null || detailVO.getSocial() == null) {
                    return;
                }

                ShareParams social = detailVO.getSocial();

                // Builds a WeChat mini-program card whose link, thumbnail photo, title,
                // description and path all come from the server's ShareParams.
                UMMin umMin = new UMMin(social.getLink());
                UMImage thumb =  new UMImage(MallDetailActivityV2.this, social.getPhoto());
                umMin.setThumb(thumb);
                umMin.setTitle(social.getTitle());
                umMin.setDescription(social.getDesc());
                umMin.setPath(social.getMiniprogramPath());
                umMin.setUserName("gh_000000000000");

                // onActivityResult forwards every result to UMShareAPI, which this share flow
                // relies on.
                new ShareAction(MallDetailActivityV2.this)
                        .withMedia(umMin)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .share();
            }
        });

        fetchData();
    }

    /**
     * Starts another screen, passing data under the same PARAMS_DATA key that getParams reads, and
     * a null payload starts it with no extra. It is used for the map (the whole detailVO), a shop
     * detail and a similar complex (their ids).
     */
    private void to(Class<? extends AppCompatActivity> clz, @Nullable Serializable data) {
        Intent intent = new Intent(this, clz);
        if (data != null) {
            intent.putExtra("PARAMS_DATA", data);
        }
        startActivity(intent);
    }
    
    private void fetchData() {
        // hopscaInfo runs on an IO thread and its result is delivered on the main thread, which
        // the view updates in onNext need. The Subscription is kept for onDestroy.
        subscription = App.getApi().hopscaInfo(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SimpleSubscriber<ApiResult<MallDetailVO>>() {
                @Override
                public void onNext(ApiResult<MallDetailVO> vo) {
                    super.onNext(vo);
                    detailVO = vo.getData();
                    // A response without data leaves the page empty: no gallery, no render, and
                    // the favourite icon stays unchanged.
                    if (detailVO == null) {
                        return;
                    }
                    
                    tvTitle.setText(StringHandler.avoidNull(detailVO.getBasic().getName()));
                    // The photo count label; for example, 8 photos gives "8张". MessageFormat
                    // groups digits, so 1200 would read "1,200张".
                    tv_count.setText(MessageFormat.format("{0}张", detailVO.getPhotos().size()));
                    // Every adapter method reads detailVO.getPhotos() afresh, so the pager follows
                    // whichever detail is currently stored.
                    gallery.setAdapter(new PagerAdapter() {
                        @Override
                        public int getCount() {
                            return detailVO.getPhotos().size();
                        }

                        @Override
                        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                            // Creates one ImageView per page on demand and adds it to the
                            // container. destroyItem removes it again, and isViewFromObject
                            // matches them because the view itself is the key object.
                            ImageView imageView = new ImageView(container.getContext());
                            // A tap opens GalleryActivity with the full photo list plus the tapped
                            // position as INDEX, so the gallery can start on the same photo.
                            imageView.setOnClickListener(new NoRepeatClickListener() {
                                @Override
                                protected void handleClick(View v) {
                                    Intent intent = new Intent(mContext, GalleryActivity.class);
                                    intent.putExtra("PARAMS_DATA", detailVO.getPhotos());
                                    intent.putExtra("INDEX", position);
                                    startActivity(intent);
                                }
                            });
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            ImageLoader.get(mContext, imageView, detailVO.getPhotos().get(position));
                            container.addView(imageView);
                            return imageView;
                        }

                        @Override
                        public void destroyItem(ViewGroup container, int position, Object object) {
                            container.removeView((View) object);
                        }

                        @Override
                        public boolean isViewFromObject(View view, Object object) {
                            return view == object;
                        }
                    });

                    // The map info's housing count is copied into the basic info before render(),
                    // because the header line "附近有%s个小区" reads it from there. Without map info the
                    // count stays as the server sent it.
                    MallDetailVO.CountInfo mapInfo = detailVO.getMapinfo();
                    if (mapInfo != null) {
                        MallDetailVO.BasicInfo basicInfo = detailVO.getBasic();
                        basicInfo.setCommunityCount(mapInfo.getHousing());
                    }
                    // render() runs only after detailVO is stored and non-null. It reads
                    // getBasic(), getBusiness(), getStatistics(), getMapinfo() and getOthers()
                    // from it.
                    render();

                    // The left favourite icon reflects isCollected() as the server reported it.
                    btn_favor.setCompoundDrawablesWithIntrinsicBounds(detailVO.isCollected() ? R.drawable.ic_favor_selected
                            : R.drawable.ic_favor, 0, 0, 0);
                }
            });
    }

    /**
     * Fills every section from detailVO in page order. It expects the basic info and statistics to
     * be present. usage_view is hidden without formats or shops, enquipment_view without map info,
     * and img_gallery without photos.
     */
    private void render() {
        //头部信息
        TextView tv_title = header_view.findViewById(R.id.title);
        TextView tv_address = header_view.findViewById(R.id.tv_address);
        TextView tv_community = header_view.findViewById(R.id.tv_community);
        TextView tv_price = header_view.findViewById(R.id.tv_price);
        TextView tv_desc = header_view.findViewById(R.id.tv_desc);
        ImageView img = header_view.findViewById(R.id.img);
        ImageLoader.get(this, img, detailVO.getBasic().getMap());
        img.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View v) {
                // The header map image opens MallMapActivity with the whole detail object as its
                // extra.
                to(MallMapActivity.class, detailVO);
            }
        });

        MallDetailVO.BasicInfo basicInfo = detailVO.getBasic();
        tv_title.setText(StringHandler.avoidNull(basicInfo.getName()));

        // Util.getPrice builds the styled price text, and "首层 " is inserted in front of it.
        SpannableStringBuilder spb = Util.getPrice(basicInfo.getPrice());
        spb.insert(0, "首层 ");
        tv_price.setText(spb);

        tv_address.setText(StringHandler.avoidNull(basicInfo.getLocation()));
        tv_community.setText(String.format("附近有%s个小区", basicInfo.getCommunityCount()));
        tv_desc.setText(StringHandler.avoidNull(basicInfo.getTrack()));

        //业态分布
        MallDetailVO.Business business = detailVO.getBusiness();
        // formats drives the tabs and shopItems drives the list. Both stay null when the business
        // block is missing.
        final ArrayList<MallDetailVO.SelectionItem> formats = business == null ? null : business.getFormats();
        final ArrayList<MallDetailVO.ShopItem> shopItems = business == null ? null : business.getShops();
        // The section is hidden unless there is at least one format and at least one shop.
        if (business == null || CollectionUtil.isEmpty(formats) || CollectionUtil.isEmpty(shopItems)) {
            usage_view.setVisibility(View.GONE);
        } else {
            SmartTabLayout smartTabLayout = usage_view.findViewById(R.id.smart_tab);
            final ViewPager viewPager = usage_view.findViewById(R.id.view_pager);
            final RecyclerView recyclerView = usage_view.findViewById(R.id.recycler_view);

            // Adds one placeholder page per format. The pager only gives SmartTabLayout something
            // to track, while the list below shows the content that the tab click listener
            // selects.
            FragmentPagerItems.Creator creator = FragmentPagerItems.with(mContext);
            for (int i = 0; i < formats.size(); i++) {
                creator.add("", EmptyFragment.class);
            }
            // Each tab shows the format name and its count with "套", so a count of 12 reads "12套".
            // The last tab uses its left padding on all four sides, which gives it the same space
            // on the right as on the left.
            smartTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
                @Override
                public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                    View view = LayoutInflater.from(container.getContext()).inflate(R.layout.mall_detail_selection_item, container, false);
                    if (position == formats.size() - 1) {
                        int padding = view.getPaddingLeft();
                        view.setPadding(padding, padding, padding, padding);
                    }
                    MallDetailVO.SelectionItem item = formats.get(position);
                    TextView tvTitle = view.findViewById(R.id.tv_title);
                    TextView tvValue = view.findViewById(R.id.tv_value);
                    tvTitle.setText(StringHandler.avoidNull(item.getName()));
                    tvValue.setText(MessageFormat.format("{0}套", item.getCount()));
                    return view;
                }
            });
            FragmentPagerItems pages = creator.create();
            FragmentPagerItemAdapter pagerItemAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
            viewPager.setAdapter(pagerItemAdapter);
            smartTabLayout.setViewPager(viewPager);

            recyclerView.setNestedScrollingEnabled(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            // Only the first six shops are loaded at first. For example, with 14 shops dataSrc
            // holds 6, getItemCount returns 7, and the seventh row is the more button.
            final ArrayList<MallDetailVO.ShopItem> dataSrc = new ArrayList<>(shopItems.size() > 6 ? shopItems.subList(0, 6) : shopItems);
            // The shops of the selected 业态 tab. The "more" row counts and appends only these.
            final ArrayList<MallDetailVO.ShopItem> tabShops = new ArrayList<>(shopItems);
            final RecyclerView.Adapter adapter = new RecyclerView.Adapter<KViewHolder>() {
                @NonNull
                @Override
                public KViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    // The view type is a layout resource id from getItemViewType, and it goes
                    // straight to KViewHolder as the layout to inflate.
                    return KViewHolder.newInstance(parent.getContext(), null, viewType);
                }

                @Override
                public int getItemViewType(int position) {
                    // Any position past the loaded shops is the "more" button row. getItemCount
                    // adds that one extra row only while fewer shops are loaded than the tab has.
                    return position >= dataSrc.size() ? R.layout.partial_common_btn_more : R.layout.mall_detail_shop_item;
                }

                @Override
                public void onBindViewHolder(@NonNull KViewHolder holder, int position) {
                    if (position >= dataSrc.size()) {
                        // The more row gets full-width, wrap-content layout params.
                        holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, VirtualLayoutManager.LayoutParams.WRAP_CONTENT));
                        holder.getSubView(R.id.btn_more).setOnClickListener(new NoRepeatClickListener() {
                            @Override
                            protected void handleClick(View v) {
                                // Each tap loads up to six more shops of the current tab.
                                // Continuing the 14-shop example: 6 + 6 = 12 adds shops 6 to 11,
                                // then 12 + 6 = 18 is capped at 14 and adds the last two. After
                                // that getItemCount drops the more row.
                                int count = dataSrc.size();
                                count += 6;
                                count = count >= tabShops.size() ? tabShops.size() : count;
                                dataSrc.addAll(tabShops.subList(dataSrc.size(), count));
                                notifyDataSetChanged();
                            }
                        });
                        return;
                    }

                    final MallDetailVO.ShopItem item = dataSrc.get(position);

                    ImageView image = holder.getSubView(R.id.image);
                    TextView tvSize = holder.getSubView(R.id.tv_size);
                    TextView tvUsage = holder.getSubView(R.id.tv_usage);
                    TextView tvPrice = holder.getSubView(R.id.tv_price);
                    TextView tvDesc = holder.getSubView(R.id.tv_desc);

                    ImageLoader.get(mContext, image, item.getPhoto());
                    tvSize.setText(MessageFormat.format("{0}㎡", item.getArea()));
                    tvUsage.setText(StringHandler.avoidNull(item.getFormat()));
                    SpannableStringBuilder spb = Util.getPrice(item.getPrice());
                    // The last character of the price text is removed before display. The header
                    // and similar-complex prices show getPrice in full.
                    tvPrice.setText(spb.subSequence(0, spb.length() - 1));
                    tvDesc.setText(StringHandler.avoidNull(item.getUpdatetime()));

                    holder.itemView.setOnClickListener(new NoRepeatClickListener() {
                        @Override
                        protected void handleClick(View v) {
                            // Opens ShopDetailActivityV2 with this shop's id.
                            to(ShopDetailActivityV2.class, item.getId());
                        }
                    });
                }

                @Override
                public int getItemCount() {
                    int size = dataSrc.size();
                    return size < tabShops.size() ? size + 1 : size;
                }
            };
            recyclerView.setAdapter(adapter);

            // A tab tap rebuilds the list. "全部业态" selects every shop, and any other name keeps the
            // shops whose format equals that name exactly. All matching shops are loaded at once,
            // so the count equals tabShops and no more row follows a tab tap.
            smartTabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
                @Override
                public void onTabClicked(int position) {
                    // Both lists are cleared in place because the adapter and the more button hold
                    // these same final list objects.
                    dataSrc.clear();
                    tabShops.clear();
                    String name = formats.get(position).getName();
                    if ("全部业态".equals(name)) {
                        tabShops.addAll(shopItems);
                    } else {
                        for (MallDetailVO.ShopItem item: shopItems) {
                            if (name.equals(item.getFormat())) {
                                tabShops.add(item);
                            }
                        }
                    }
                    dataSrc.addAll(tabShops);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        //产品信息
        TextView tv_complete = intro_view.findViewById(R.id.tv_complete);
        TextView tv_address1 = intro_view.findViewById(R.id.tv_address);
        TextView tv_parking = intro_view.findViewById(R.id.tv_parking);
        TextView tv_parking_fee = intro_view.findViewById(R.id.tv_parking_fee);
        TextView tv_property = intro_view.findViewById(R.id.tv_property);
        TextView tv_fee = intro_view.findViewById(R.id.tv_fee);
        TextView tv_office_hours = intro_view.findViewById(R.id.tv_office_hours);
        TextView tv_shops = intro_view.findViewById(R.id.tv_shops);
        GridLayout img_gallery = intro_view.findViewById(R.id.img_gallery);
        TextView tv_intro = intro_view.findViewById(R.id.tv_intro);

        // The product facts come straight from the basic info, each passed through
        // StringHandler.avoidNull.
        tv_complete.setText(StringHandler.avoidNull(basicInfo.getCompletiontime()));
        tv_address1.setText(StringHandler.avoidNull(basicInfo.getAddress()));
        tv_parking.setText(StringHandler.avoidNull(basicInfo.getParking()));
        tv_parking_fee.setText(StringHandler.avoidNull(basicInfo.getParkingrent()));
        tv_property.setText(StringHandler.avoidNull(basicInfo.getPropertycompany()));
        tv_fee.setText(StringHandler.avoidNull(basicInfo.getPropertyfee()));
        tv_office_hours.setText(StringHandler.avoidNull(basicInfo.getOperatingtime()));
        tv_intro.setText(StringHandler.avoidNull(basicInfo.getProfile()));

        // Anchor shops are joined with commas. A comma goes before every name and substring(1)
        // cuts off the first, so ["A", "B"] gives ",A,B" and then "A,B". With no anchor shops the
        // text keeps its layout value.
        if (!CollectionUtil.isEmpty(basicInfo.getAnchorshop())) {
            StringBuilder sb = new StringBuilder();
            for (String str : basicInfo.getAnchorshop()) {
                sb.append(",");
                sb.append(str);
            }
            tv_shops.setText(sb.substring(1));
        }

        if (!CollectionUtil.isEmpty(basicInfo.getPhotos())) {
            // The grid's existing children are filled in order, up to the smaller of the child
            // count and the photo count. For example, 4 slots and 6 photos loads the first 4
            // photos, while 4 slots and 2 photos leaves the last two slots untouched. Every child
            // is cast to ImageView.
            int count = img_gallery.getChildCount();
            for (int i = 0; i < Math.min(count, basicInfo.getPhotos().size()); i++) {
                ImageView imageView = (ImageView) img_gallery.getChildAt(i);
                ImageLoader.get(mContext, imageView, basicInfo.getPhotos().get(i));
            }
        } else {
            img_gallery.setVisibility(View.GONE);
        }

        //图表
        PieChart pieChart = chart_view.findViewById(R.id.pie_chart);

        // Percent mode together with PercentFormatter shows each slice as its share of the total
        // of all slices.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.getLegend().setEnabled(false);

        pieChart.setEntryLabelColor(ContextCompat.getColor(mContext, R.color.text_second));
        pieChart.setEntryLabelTextSize(11f);
        // The extra left and right offsets leave room for the labels and value lines drawn outside
        // the slices.
        pieChart.setExtraOffsets(30, 10, 30, 10);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        // The hole radius is a percentage of the pie radius, so the ring keeps the outer 35%.
        pieChart.setHoleRadius(65);

        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(false);

        // The first format count is the divisor and gets no slice. Every later entry becomes a
        // slice of its count divided by that first count, labelled "name N家". For example, counts
        // 20, 5 and 15 give 0.25 and 0.75, shown as 25% and 75%. Counts 20, 5 and 5 would show 50%
        // each, because percentages are taken over the slice total.
        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<MallDetailVO.Count> formatsData = detailVO.getStatistics().getFormats();
        int num = formatsData.get(0).getCount();
        for (int i = 1; i < formatsData.size(); i++) {
            MallDetailVO.Count item = formatsData.get(i);
            float value = (float)item.getCount() / num;
            entries.add(new PieEntry(value, MessageFormat.format("{0} {1}家"
                    , item.getName(), item.getCount())));
        }

        PieDataSet pieDataSet = new PieDataSet(entries, "业态分布");
        // Six colours are applied to the slices in order and repeat from the first when there are
        // more slices.
        pieDataSet.setColors(new ArrayList<Integer>(){{
            add(Color.parseColor("#FFCBDBFE"));
            add(Color.parseColor("#FF8FA4D0"));
            add(Color.parseColor("#FFF07C7E"));
            add(Color.parseColor("#FFB5E8EC"));
            add(Color.parseColor("#FFFEBE73"));
            add(Color.parseColor("#FFD8D8D8"));
        }});
        // Both the values and the labels sit outside their slices, joined to them by grey lines.
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setValueLineColor(Color.GRAY);

        PieData pieData = new PieData(pieDataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(ContextCompat.getColor(mContext, R.color.text_second));

        pieChart.setData(pieData);
        pieChart.requestLayout();

        BarChart houseChart = chart_view.findViewById(R.id.house_price_chart);
        houseChart.getDescription().setEnabled(false);
        houseChart.getLegend().setEnabled(false);

        // Maps x positions 1, 2 and 3 to "苏州", "区域" and "铺源周边", matching the three bars built
        // below. Any other position prints as the raw float.
        IAxisValueFormatter houseValueFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                switch ((int) value) {
                case 1: return "苏州";
                case 2: return "区域";
                case 3: return "铺源周边";
                default: return String.valueOf(value);
                }
            }
        };

        XAxis xAxis = houseChart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Three labels for the three bars at x = 1, 2 and 3.
        xAxis.setLabelCount(3);
        xAxis.setTextColor(ContextCompat.getColor(mContext, R.color.text_second));
        xAxis.setValueFormatter(houseValueFormatter);

        // Both y axes are off, so only the value text drawn on each bar shows the amounts.
        YAxis leftAxis = houseChart.getAxisLeft();
        leftAxis.setEnabled(false);

        YAxis rightAxis = houseChart.getAxisRight();
        rightAxis.setEnabled(false);

        ArrayList<BarEntry> houseEntries = new ArrayList<>();
        // The mean-price bars take the city, area and surrounding values in that order, at x = 1,
        // 2 and 3.
        MallDetailVO.ConsumptionItem consumptionItem = detailVO.getStatistics().getConsumption().getMeanprice();
        houseEntries.add(new BarEntry(1, consumptionItem.getCity()));
        houseEntries.add(new BarEntry(2, consumptionItem.getArea()));
        houseEntries.add(new BarEntry(3, consumptionItem.getSurround()));

        BarDataSet houseBarSet = new BarDataSet(houseEntries, "房屋均价");
        houseBarSet.setDrawIcons(false);
        houseBarSet.setColors(Color.parseColor("#FFF27B7B"), Color.parseColor("#FFC08BB3"), Color.parseColor("#FF97A8FC"));

        BarData houseData = new BarData(houseBarSet);
        houseData.setValueTextSize(11f);
        houseData.setValueTextColor(ContextCompat.getColor(mContext, R.color.text_second));
        // Bar width is in x units, so with bars one unit apart each bar covers half of its slot.
        houseData.setBarWidth(0.5f);

        houseChart.setData(houseData);
        houseChart.requestLayout();

        //人均消费
        BarChart lifeCostChart = chart_view.findViewById(R.id.life_price_chart);
        lifeCostChart.getDescription().setEnabled(false);
        lifeCostChart.getLegend().setEnabled(false);

        // Uses the same position-to-label mapping as the price chart.
        IAxisValueFormatter lifeValueFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                switch ((int) value) {
                    case 1: return "苏州";
                    case 2: return "区域";
                    case 3: return "铺源周边";
                    default: return String.valueOf(value);
                }
            }
        };

        XAxis lifeXAxis = lifeCostChart.getXAxis();
        lifeXAxis.setDrawAxisLine(true);
        lifeXAxis.setDrawGridLines(false);
        lifeXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        lifeXAxis.setLabelCount(3);
        lifeXAxis.setTextColor(ContextCompat.getColor(mContext, R.color.text_second));
        lifeXAxis.setValueFormatter(lifeValueFormatter);

        YAxis lifeLeftAxis = lifeCostChart.getAxisLeft();
        lifeLeftAxis.setEnabled(false);
        lifeLeftAxis.setAxisMaximum(100f);

        YAxis lifeRightAxis = lifeCostChart.getAxisRight();
        lifeRightAxis.setEnabled(false);

        ArrayList<BarEntry> lifeEntries = new ArrayList<>();
        // Takes the city, area and surrounding values of per-capita consumption, at x = 1, 2 and
        // 3.
        MallDetailVO.ConsumptionItem lifeConsumptionItem = detailVO.getStatistics().getConsumption().getPercapitaconsumption();
        lifeEntries.add(new BarEntry(1, lifeConsumptionItem.getCity()));
        lifeEntries.add(new BarEntry(2, lifeConsumptionItem.getArea()));
        lifeEntries.add(new BarEntry(3, lifeConsumptionItem.getSurround()));

        BarDataSet lifeBarSet = new BarDataSet(lifeEntries, "人均消费");
        lifeBarSet.setDrawIcons(false);
        lifeBarSet.setColors(Color.parseColor("#FFF27B7B"), Color.parseColor("#FFC08BB3"), Color.parseColor("#FF97A8FC"));

        BarData lifeData = new BarData(lifeBarSet);
        lifeData.setValueTextSize(11f);
        lifeData.setValueTextColor(ContextCompat.getColor(mContext, R.color.text_second));
        lifeData.setBarWidth(0.5f);

        lifeCostChart.setData(lifeData);
        lifeCostChart.requestLayout();

        //周边配套
        MallDetailVO.CountInfo mapinfo = detailVO.getMapinfo();
        // Without map info the section is hidden. Otherwise four counts are shown with "约", and
        // the section's more button becomes a "查看地图" link to MallMapActivity, the same target as
        // the header map.
        if (mapinfo == null) {
            enquipment_view.setVisibility(View.GONE);
        } else {
            TextView tv_community_num = enquipment_view.findViewById(R.id.tv_community_num);
            TextView tv_bus_num = enquipment_view.findViewById(R.id.tv_bus_num);
            TextView tv_office_num = enquipment_view.findViewById(R.id.tv_office_num);
            TextView tv_school_num = enquipment_view.findViewById(R.id.tv_school_num);
            TextView btn_more = enquipment_view.findViewById(R.id.btn_more);

            tv_community_num.setText(String.format("约%s个", mapinfo.getHousing()));
            tv_bus_num.setText(String.format("约%s站点", mapinfo.getBusandsubway()));
            tv_office_num.setText(String.format("约%s个", mapinfo.getOffice()));
            tv_school_num.setText(String.format("约%s个", mapinfo.getHospitalandschool()));

            btn_more.setText("查看地图");
            btn_more.setOnClickListener(new NoRepeatClickListener() {
                @Override
                protected void handleClick(View v) {
                    to(MallMapActivity.class, detailVO);
                }
            });
        }

        //类似商圈
        RecyclerView recyclerView = shops_view.findViewById(R.id.recycler_view);
        // A two-column grid that stays out of nested scrolling, like the shop list above.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new RecyclerView.Adapter<KViewHolder>() {
            @NonNull
            @Override
            public KViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Every cell uses the same layout, so viewType is ignored.
                return KViewHolder.newInstance(parent.getContext(), null, R.layout.shop_detail_item_recommend);
            }

            @Override
            public void onBindViewHolder(@NonNull KViewHolder holder, int position) {
                final ShopDetailOthers item = detailVO.getOthers().get(position);
                // A null entry keeps its grid slot but is hidden. Other entries are made visible
                // again because holders are recycled.
                if (item == null) {
                    holder.getConvertView().setVisibility(View.GONE);
                    return;
                }
                holder.getConvertView().setVisibility(View.VISIBLE);

                ImageView image = holder.getSubView(R.id.img);
                TextView tv_title = holder.getSubView(R.id.tv_title);
                TextView tv_price = holder.getSubView(R.id.tv_price);
                TextView tv_distance = holder.getSubView(R.id.tv_distance);

                ImageLoader.get(mContext, image, item.getPhoto());
                tv_title.setText(StringHandler.avoidNull(item.getName()));
                tv_price.setText(Util.getPrice(item.getPrice()));
                tv_distance.setText(MessageFormat.format("距离{0}米", item.getDistance()));

                holder.itemView.setOnClickListener(new NoRepeatClickListener() {
                    @Override
                    protected void handleClick(View v) {
                        // Opens another instance of this activity for the tapped complex's id.
                        to(MallDetailActivityV2.class, item.getId());
                    }
                });
            }

            @Override
            public int getItemCount() {
                // Returns zero rows while the detail or its list of others is missing.
                return detailVO != null && !CollectionUtil.isEmpty(detailVO.getOthers())
                        ? detailVO.getOthers().size() : 0;
            }
        });
    }

    /**
     * The blank page used for every format tab. FragmentPagerItemAdapter creates it from its
     * class, which needs a public static class with a no-argument constructor.
     */
    public static class EmptyFragment extends Fragment {

    }

    //收藏
    @OnClick(R.id.btn_favor)
    public void onFavor(final TextView v) {
        // Removing a favourite needs no login check, while adding one goes through isLogin(),
        // which may show the login popup instead. Nothing happens until the detail has loaded.
        if (detailVO == null) {
            return;
        }
        // The branch follows detailVO's collected flag, which changes only after a successful
        // response.
        if (detailVO.isCollected()) {
            App.getApi().unFavorMall(id).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<ApiResult<Void>>() {
                        @Override
                        public void onNext(ApiResult<Void> ret) {
                            super.onNext(ret);
                            // A null result counts as a failed request. A failure without a
                            // message falls back to a fixed text.
                            if (ret == null) {
                                toast("发送请求失败");
                            } else if (ret.isSuccess()) {
                                toast("已取消收藏");
                                // The flag and the icon change together, so the next tap takes the
                                // add branch.
                                detailVO.setCollected(false);
                                v.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favor, 0, 0, 0);
                            } else {
                                toast(StringHandler.isEmpty(ret.getMessage()) ? "取消失败" : ret.getMessage());
                            }
                        }
                    });
        } else if (isLogin()) {
            App.getApi().favorMall(id).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<ApiResult<Void>>() {
                        @Override
                        public void onNext(ApiResult<Void> ret) {
                            super.onNext(ret);
                            if (ret == null) {
                                toast("发送请求失败");
                            } else if (ret.isSuccess()) {
                                toast("收藏成功");
                                // After a successful add, the flag and icon switch so the next tap
                                // takes the remove branch.
                                detailVO.setCollected(true);
                                v.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favor_selected, 0, 0, 0);
                            } else {
                                toast(StringHandler.isEmpty(ret.getMessage()) ? "收藏失败" : ret.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * A short toast shown on this activity, used by the favourite and booking flows.
     */
    private void toast(String msg) {
        Toast.makeText(MallDetailActivityV2.this, msg, Toast.LENGTH_SHORT).show();
    }

    //客服
    @OnClick(R.id.btn_chat)
    public void onChat() {
        // Chat opens only after the detail has loaded and the user is logged in. Because detailVO
        // is checked first, no login popup appears before the detail loads.
        if (detailVO != null && isLogin()) {
            new ContactPopupWindow(mContext) {
                @Override
                protected void onChatClick() {
                    // The client info passed to MQIntentBuilder holds the complex id, the phone
                    // stored under SPF_TEL (null as default), the name, price and location, and
                    // the fixed type "商业综合体".
                    HashMap<String, String> map = new HashMap<>();
                    map.put("hopscaid", id);
                    map.put("tel", PreferenceUtil.getString("SPF_TEL", null));
                    
                    MallDetailVO.BasicInfo basicInfo = detailVO.getBasic();
                    map.put("hopscaname", basicInfo.getName());
                    map.put("price", basicInfo.getPrice());
                    map.put("location", basicInfo.getLocation());
                    map.put("realestatetype", "商业综合体");
                    
                    Intent intent = new MQIntentBuilder(MallDetailActivityV2.this).setClientInfo(map).build();
                    startActivity(intent);
                }
            }.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    //预约
    @OnClick(R.id.btn_subscribe)
    public void onSubscribe() {
        // Booking needs only a login and, unlike chat, does not wait for the detail.
        if (!isLogin()) {
            return;
        }

        BasePopupWindow popupWindow = new BasePopupWindow(mContext, R.layout.popup_order) {
            @Override
            protected void initView() {
                // The popup resizes with the soft keyboard, which is toggled as the popup builds
                // its view.
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                InputMethodManager imm =  (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);

                final EditText et_name = contentView.findViewById(R.id.et_name);
                final EditText et_phone = contentView.findViewById(R.id.et_phone);
                TextView btn_submit = contentView.findViewById(R.id.btn_submit);
                btn_submit.setOnClickListener(new NoRepeatClickListener() {
                    @Override
                    protected void handleClick(View v) {
                        String name = et_name.getText().toString();
                        String phone = et_phone.getText().toString();
                        submit(name, phone);
                    }
                });
            }

            // The name is checked before the phone, and each missing value stops with its own
            // toast. The request carries only these two fields, and the popup stays open until the
            // server reports success.
            private void submit(final String name, final String phone) {
                if (StringHandler.isEmpty(name)) {
                    toast("请输入姓名");
                    return;
                }
                if (StringHandler.isEmpty(phone)) {
                    toast("请输入联系电话");
                    return;
                }
                
                HashMap<String, String> params = new HashMap<String, String>() {
                    {
                        put("name", name);
                        put("phone", phone);
                    }
                };

                App.getApi().order(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<ApiResult<Void>>() {
                        @Override
                        public void onNext(ApiResult<Void> ret) {
                            super.onNext(ret);
                            if (ret == null) {
                                toast("提交请求失败");
                            } else if (ret.isSuccess()) {
                                toast("预约成功");
                                dismiss();
                            } else {
                                toast(StringHandler.isEmpty(ret.getMessage()) ? "预约失败" : ret.getMessage());
                            }
                        }
                    });
            }
        };
        popupWindow.showBottom(getWindow().getDecorView());
    }

    /**
     * A login is a non-empty stored token. When there is none, the method also shows the login
     * popup at the bottom, so callers only need to stop on false.
     */
    protected boolean isLogin() {
        boolean login = !StringHandler.isEmpty(TokenProvider.getToken());
        if (!login) {
            LoginPopupWindow loginPopupWindow = new LoginPopupWindow(mContext);
            loginPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        return login;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to UMShareAPI for the share started from this page.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        // A detail still on its way is dropped, so no view of the finished page is touched.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
