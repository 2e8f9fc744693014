/*
 * Customer-service hub that sizes a status-bar spacer and shows an unread chat count badge. Its
 * buttons lead to a phone dialer, the chat screen, and the proxy, listing and favorites screens.
 * Every route except dialing first passes isLogin, which shows a login popup and blocks navigation
 * when no token is stored.
 */
package top.backing.starter.service;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.meiqia.core.MQManager;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.List;

import top.backing.base.BaseFragment;
import top.backing.retrofit.TokenProvider;
import top.backing.starter.R;
import top.backing.starter.partial.LoginPopupWindow;
import top.backing.util.Caller;
import top.backing.util.CollectionUtil;
import top.backing.util.DisplayUtils;
import top.backing.util.StringHandler;
import top.backing.util.UiHelper;

/**
 * 客服
 */

public class ServiceFragment extends BaseFragment {

    @BindView(R.id.statusbar_view)
    View statusbar_view;
    @BindView(R.id.tv_unread)
    TextView tv_unread;

    @Override
    protected void initView() {
        // 按照状态栏高度动态调整占位布局
        ViewGroup.LayoutParams params = statusbar_view.getLayoutParams();
        params.height = UiHelper.getStatusBarHeight(context);
        statusbar_view.setLayoutParams(params);

        // The badge update is posted to tv_unread's queue so it runs on the UI thread. It checks
        // again that the fragment is still attached, since it may have been detached in the
        // meantime.
        MQManager.getInstance(context).getUnreadMessages(new OnGetMessageListCallback() {
            @Override
            public void onSuccess(final List<MQMessage> list) {
                tv_unread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isDetached()) {
                            return;
                        }

                        if (CollectionUtil.isEmpty(list)) {
                            return;
                        }

                        // Counts above 99 show a capped label: 150 unread shows 99+, while 7 shows
                        // 7. An empty list returns early, and the badge keeps its laid-out
                        // visibility.
                        tv_unread.setText(list.size() > 99 ? "99+" : String.valueOf(list.size()));
                        tv_unread.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    @OnClick(R.id.btn_tel)
    public void openCallPhone(View v) {
        Caller.dial(context, "400-000-0000");
    }

    @OnClick(R.id.btn_chat)
    public void toChat(View v) {
        // The badge is hidden on every tap, even when the login check then blocks opening the
        // chat.
        tv_unread.setVisibility(View.GONE);
        if (isLogin()) {
            startActivity(new MQIntentBuilder(context).build());
        }
    }

    @OnClick(R.id.btn_proxy)
    public void toProxy(View v) {
        if (isLogin()) {
            to(ProxyActivity.class);
        }
    }

    @OnClick(R.id.btn_put_in)
    public void toPutIn(View v) {
        if (isLogin()) {
            to(PutInActivity.class);
        }
    }

    @OnClick(R.id.btn_favor)
    public void toFavor(View v) {
        if (isLogin()) {
            to(FavorListActivity.class);
        }
    }

    /**
     * Returns true only when a non-empty token is stored. Otherwise it shows LoginPopupWindow with
     * a y offset of half the screen height and returns false, so callers skip navigation.
     */
    private boolean isLogin() {
        String token = TokenProvider.getToken();
        // 没有登录
        if (StringHandler.isEmpty(token)) {
            new LoginPopupWindow(context).showAtLocation(
                    getActivity().getWindow().getDecorView(),
                    Gravity.NO_GRAVITY,
                    0,
                    DisplayUtils.getScreenHeight(context) / 2
            );
            return false;
        }
        return true;
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_service;
    }
}
