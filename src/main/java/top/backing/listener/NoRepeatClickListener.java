package top.backing.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Hands a click to handleClick() unless this listener handled one less than 500 ms before.
 */
public abstract class NoRepeatClickListener implements View.OnClickListener {

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime > 0 && now - lastClickTime < 500) {
            return;
        }
        lastClickTime = now;
        handleClick(v);
    }

    protected abstract void handleClick(View v);
}
