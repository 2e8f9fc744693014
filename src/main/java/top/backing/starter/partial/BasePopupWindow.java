/*
 * Builds a full-width, content-height, focusable popup from a layout id. Subclasses wire up its
 * views in initView, which the constructor calls last. showBottom places the popup at the bottom
 * of the window that holds the given view.
 */
package top.backing.starter.partial;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup of the given layout, full width; initView() runs from the constructor.
 */
public abstract class BasePopupWindow extends PopupWindow {
    protected Context context;
    protected View contentView;

    public BasePopupWindow(Context context, int layoutId) {
        // The layout is inflated with no parent. The final true makes the popup focusable, so it
        // takes key and touch focus while shown.
        super(LayoutInflater.from(context).inflate(layoutId, null, false),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        this.contentView = getContentView();
        setOutsideTouchable(true);
        // A background is set together with outside touch so that a tap outside the popup
        // dismisses it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // This runs after context and contentView are set, so subclasses may use both. A
        // subclass's own field initializers have not run yet at this point.
        initView();
    }

    protected abstract void initView();

    public void showBottom(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
