/*
 * Wraps a ListView created in the constructor as the popup's only content. Callers supply rows and
 * taps through setAdapter and setOnItemClickListener, which pass straight to that list.
 */
package top.backing.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A full-width popup showing a ListView.
 */
public class ListPopupWindow extends PopupWindow {

    private final ListView listView;

    public ListPopupWindow(Context context) {
        super(context);
        listView = new ListView(context);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the list gets key events and the back key closes the popup; outside
        // touches are delivered to it as well.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
