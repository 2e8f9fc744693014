package top.backing.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A full-width popup around the layout of bindLayoutId(). contentView is set before the
 * constructor calls initView(); a touch outside dismisses it.
 */
public abstract class BasePopupWindow extends PopupWindow {

    protected Context context;
    protected View contentView;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(bindLayoutId(), null, false);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        initView();
    }

    protected abstract int bindLayoutId();

    protected abstract void initView();
}
