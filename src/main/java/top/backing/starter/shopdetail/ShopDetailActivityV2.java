/*
 * Shows one shop's detail page. onCreate reads the shop id from the launching intent, wires the
 * back and share buttons, and attaches a two-row RecyclerView adapter that stays empty until the
 * shopInfo request fills detailVO. Share, favour and chat read detailVO and return early while it
 * is still null; booking does not use it. Adding a favourite, chatting and booking need a login
 * token, and isLogin opens a login popup when there is none. Only the shopInfo subscription is
 * kept, so onDestroy can cancel it; the favour and order requests are not held.
 */
package top.backing.starter.shopdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import java.util.HashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.backing.base.adapter.KViewHolder;
import top.backing.listener.NoRepeatClickListener;
import top.backing.retrofit.ApiResult;
import top.backing.retrofit.SimpleSubscriber;
import top.backing.retrofit.TokenProvider;
import top.backing.starter.App;
import top.backing.starter.R;
import top.backing.starter.ShareParams;
import top.backing.starter.Util;
import top.backing.starter.partial.BasePopupWindow;
import top.backing.starter.partial.ContactPopupWindow;
import top.backing.starter.partial.LoginPopupWindow;
import top.backing.util.ImageLoader;
import top.backing.util.PreferenceUtil;
import top.backing.util.StringHandler;

/**
 * 铺位详情页面: the shop of the id under "PARAMS_DATA".
 */
public class ShopDetailActivityV2 extends AppCompatActivity {
    /**
     * ButterKnife.bind in onCreate assigns these directly from the binding class, so they cannot
     * be private; unbind sets them back to null.
     */
    RecyclerView pageView;
    TextView btn_favor;
    View btn_share;
    View btn_back;

    /**
     * Row layouts by position. The layout id doubles as the view type, so row 0 is the shop header
     * and row 1 the mall row; getItemCount returns this length once data has arrived.
     */
    private static final int[] ROWS = {R.layout.shop_detail_header, R.layout.shop_detail_mall};

    /**
     * Shop id from the intent, reused by the favour requests and the chat client info.
     */
    private String id;
    /**
     * Null until shopInfo returns data, and set back to null if a later response carries none.
     */
    private ShopDetailVO detailVO;
    /**
     * Kept only so onDestroy can cancel the load.
     */
    private Subscription subscription;

    /**
     * A context that is not an activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK is
     * added; from an activity the page joins that activity's task.
     */
    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, ShopDetailActivityV2.class);
        intent.putExtra("PARAMS_DATA", id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        // Must come after setContentView because the binding looks views up in the window's decor
        // view. It also routes btn_favor, btn_chat and btn_subscribe clicks to onFavor, onChat and
        // onSubscribe.
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("PARAMS_DATA");
        // With no id there is nothing to load, so the page closes before any listener or request
        // is set up, and return keeps the rest of onCreate from running.
        if (StringHandler.isEmpty(id)) {
            finish();
            return;
        }
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        pageView.setLayoutManager(new LinearLayoutManager(this));
        pageView.setAdapter(new RecyclerView.Adapter<KViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                // Returns the layout id itself, e.g. position 1 gives R.layout.shop_detail_mall,
                // which onCreateViewHolder then inflates.
                return ROWS[position];
            }

            @NonNull
            @Override
            public KViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // viewType is a layout id here, because getItemViewType returns entries of ROWS.
                return KViewHolder.newInstance(parent.getContext(), null, viewType);
            }

            @Override
            public void onBindViewHolder(@NonNull KViewHolder holder, int position) {
                // detailVO is non-null here because getItemCount reports no rows until it is set.
                // Position 0 fills the header; every other position, which can only be 1, fills
                // the mall row.
                if (position == 0) {
                    // Loads asynchronously; a null or empty photo leaves the image view unchanged.
                    ImageLoader.get(ShopDetailActivityV2.this, holder.getSubView(R.id.img), detailVO.getPhoto());
                    ((TextView) holder.getSubView(R.id.tv_title)).setText(StringHandler.avoidNull(detailVO.getName()));
                    ((TextView) holder.getSubView(R.id.tv_price)).setText(Util.getPrice(detailVO.getPrice()));
                    ((TextView) holder.getSubView(R.id.tv_area)).setText(String.format("面积 %s㎡", detailVO.getArea()));
                    ((TextView) holder.getSubView(R.id.tv_format)).setText(String.format("业态 %s", detailVO.getFormat()));
                } else {
                    ((TextView) holder.getSubView(R.id.tv_title)).setText(StringHandler.avoidNull(detailVO.getHopscaname()));
                    ((TextView) holder.getSubView(R.id.tv_address)).setText(StringHandler.avoidNull(detailVO.getLocation()));
                }
            }

            @Override
            public int getItemCount() {
                // Reporting zero rows before data arrives keeps onBindViewHolder from reading a
                // null detailVO.
                return detailVO == null ? 0 : ROWS.length;
            }
        });
        subscription = App.getApi().shopInfo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ApiResult<ShopDetailVO>>() {
                    @Override
                    public void onNext(ApiResult<ShopDetailVO> vo) {
                        // A response with no data leaves the list empty and the favour icon
                        // unchanged.
                        detailVO = vo.getData();
                        if (detailVO == null) {
                            return;
                        }
                        // Rebinds both rows now that getItemCount turns from 0 to 2.
                        pageView.getAdapter().notifyDataSetChanged();
                        // Sets the icon from the server's state; onFavor later keeps it in step.
                        btn_favor.setCompoundDrawablesWithIntrinsicBounds(detailVO.isCollected() ? R.drawable.ic_favor_selected
                                : R.drawable.ic_favor, 0, 0, 0);
                    }
                });
    }

    private void share() {
        // Nothing to share until the detail with its share params has loaded.
        if (detailVO == null || detailVO.getSocial() == null) {
            return;
        }
        ShareParams social = detailVO.getSocial();
        // Builds a mini-program card from the server's share params and sends it straight to
        // WeChat, with no platform chooser.
        UMMin umMin = new UMMin(social.getLink());
        umMin.setThumb(new UMImage(this, social.getPhoto()));
        umMin.setTitle(social.getTitle());
        umMin.setDescription(social.getDesc());
        umMin.setPath(social.getMiniprogramPath());
        umMin.setUserName("gh_000000000000");
        new ShareAction(this).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN).share();
    }

    //收藏: adding needs login, removing doesn't
    public void onFavor(final TextView v) {
        if (detailVO == null) {
            return;
        }
        // Captured once. The callback uses it to pick the message and the icon and stores its
        // negation, so a request in flight does not see a changed value.
        final boolean collected = detailVO.isCollected();
        // Only adding needs login; when isLogin returns false it has already shown the login
        // popup.
        if (!collected && !isLogin()) {
            return;
        }
        (collected ? App.getApi().unFavorShop(id) : App.getApi().favorShop(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ApiResult<Void>>() {
                    @Override
                    public void onNext(ApiResult<Void> ret) {
                        // A null result is reported as a failed request, and state is left as it
                        // was.
                        if (ret == null) {
                            toast("发送请求失败");
                        } else if (ret.isSuccess()) {
                            toast(collected ? "已取消收藏" : "收藏成功");
                            // Model and icon change only on success, so they keep matching the
                            // server after a failure.
                            detailVO.setCollected(!collected);
                            // Uses the new state: a shop that was collected now shows the plain
                            // icon.
                            v.setCompoundDrawablesWithIntrinsicBounds(collected ? R.drawable.ic_favor
                                    : R.drawable.ic_favor_selected, 0, 0, 0);
                        } else {
                            // The server's message is preferred; the fallback text depends on
                            // whether this was a removal or an add.
                            toast(StringHandler.isEmpty(ret.getMessage()) ? (collected ? "取消失败" : "收藏失败") : ret.getMessage());
                        }
                    }
                });
    }

    //客服
    public void onChat() {
        // Needs both the loaded detail, for the client info, and a login.
        if (detailVO == null || !isLogin()) {
            return;
        }
        new ContactPopupWindow(this) {
            @Override
            protected void onChatClick() {
                // Client info handed to the chat SDK. tel comes from preferences and is null if
                // nothing was stored under SPF_TEL.
                HashMap<String, String> map = new HashMap<>();
                map.put("hopscaid", detailVO.getHopscaid());
                map.put("shopid", id);
                map.put("tel", PreferenceUtil.getString("SPF_TEL", null));
                map.put("hopscaname", detailVO.getHopscaname());
                map.put("shopname", detailVO.getName());
                map.put("price", detailVO.getPrice());
                map.put("location", detailVO.getLocation());
                map.put("realestatetype", "铺位");
                // Opens the chat screen built by the SDK with that client info attached.
                startActivity(new MQIntentBuilder(ShopDetailActivityV2.this).setClientInfo(map).build());
            }
        }.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    //预约
    public void onSubscribe() {
        // Booking needs a login but not the loaded detail.
        if (!isLogin()) {
            return;
        }
        new BasePopupWindow(this, R.layout.popup_order) {
            @Override
            protected void initView() {
                final EditText et_name = contentView.findViewById(R.id.et_name);
                final EditText et_phone = contentView.findViewById(R.id.et_phone);
                contentView.findViewById(R.id.btn_submit).setOnClickListener(new NoRepeatClickListener() {
                    @Override
                    protected void handleClick(View v) {
                        submit(et_name.getText().toString(), et_phone.getText().toString());
                    }
                });
            }

            private void submit(String name, String phone) {
                // Name is checked before phone, so with both blank only the name prompt shows.
                if (StringHandler.isEmpty(name)) {
                    toast("请输入姓名");
                    return;
                }
                if (StringHandler.isEmpty(phone)) {
                    toast("请输入联系电话");
                    return;
                }
                // The request carries only the two typed values.
                HashMap<String, String> params = new HashMap<>();
                params.put("name", name);
                params.put("phone", phone);
                App.getApi().order(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber<ApiResult<Void>>() {
                            @Override
                            public void onNext(ApiResult<Void> ret) {
                                if (ret == null) {
                                    toast("提交请求失败");
                                } else if (ret.isSuccess()) {
                                    toast("预约成功");
                                    // The popup closes only on success, so after a failure the
                                    // typed values stay for a retry.
                                    dismiss();
                                } else {
                                    toast(StringHandler.isEmpty(ret.getMessage()) ? "预约失败" : ret.getMessage());
                                }
                            }
                        });
            }
        }.showBottom(getWindow().getDecorView());
    }

    private boolean isLogin() {
        // Login means a non-empty token from TokenProvider.
        boolean login = !StringHandler.isEmpty(TokenProvider.getToken());
        if (!login) {
            // Shows the login prompt as a side effect, so callers just return on false.
            new LoginPopupWindow(this).showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        return login;
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate finished early for a missing id. Unsubscribing stops onNext from
        // touching views after the page is gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
