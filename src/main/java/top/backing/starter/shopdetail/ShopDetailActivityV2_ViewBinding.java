/*
 * Looks up the shop detail screen's views, stores them in fields of the activity, and attaches
 * click handlers to three buttons. unbind undoes all of this. The one-argument constructor
 * searches the window's decor view and passes it to the two-argument constructor. unbind may run
 * only once, because a second call finds target cleared and throws.
 */
package top.backing.starter.shopdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.backing.starter.R;

public class ShopDetailActivityV2_ViewBinding implements Unbinder {
    private ShopDetailActivityV2 target;

    /**
     * Kept only so unbind can detach listeners; the chat and subscribe views are not stored on the
     * activity.
     */
    private View viewBtnFavor;
    private View viewBtnChat;
    private View viewBtnSubscribe;

    @UiThread
    public ShopDetailActivityV2_ViewBinding(ShopDetailActivityV2 target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShopDetailActivityV2_ViewBinding(final ShopDetailActivityV2 target, View source) {
        this.target = target;

        View view;
        // Each findRequired call throws if the id is absent under source, so every listed id must
        // be in the layout.
        target.pageView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'pageView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_favor, "field 'btn_favor' and method 'onFavor'");
        target.btn_favor = Utils.castView(view, R.id.btn_favor, "field 'btn_favor'", TextView.class);
        viewBtnFavor = view;
        // DebouncingOnClickListener filters out rapid repeated clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // castParam casts the clicked view to TextView for onFavor's parameter and names
                // both methods in the error if the cast fails.
                target.onFavor(Utils.castParam(v, "doClick", 0, "onFavor", 0, TextView.class));
            }
        });
        target.btn_share = Utils.findRequiredView(source, R.id.btn_share, "field 'btn_share'");
        target.btn_back = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back'");

        view = Utils.findRequiredView(source, R.id.btn_chat, "method 'onChat'");
        viewBtnChat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChat();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_subscribe, "method 'onSubscribe'");
        viewBtnSubscribe = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubscribe();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ShopDetailActivityV2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later unbind fail fast.
        this.target = null;

        target.pageView = null;
        target.btn_favor = null;
        target.btn_share = null;
        target.btn_back = null;

        // Removing the anonymous listeners drops their captured reference to the activity.
        viewBtnFavor.setOnClickListener(null);
        viewBtnFavor = null;
        viewBtnChat.setOnClickListener(null);
        viewBtnChat = null;
        viewBtnSubscribe.setOnClickListener(null);
        viewBtnSubscribe = null;
    }
}
