/*
 * A single-list popup whose rows come from MetaData through the subclass's options method.
 * initView requests the metadata from App and sets the adapter inside the callback. The click
 * listener is attached right away and acts on whatever adapter the list holds. A click stores the
 * row's text, redraws so that row turns disabled, and closes the popup.
 */
package top.backing.starter.partial;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import top.backing.base.adapter.KBasicAdapter;
import top.backing.base.adapter.KViewHolder;
import top.backing.starter.App;
import top.backing.starter.MetaData;
import top.backing.starter.R;

/**
 * One list of MetaData options; the current choice (不限 at first) is shown disabled and a choice
 * dismisses the popup.
 */
public abstract class OptionPopupWindow extends top.backing.base.BasePopupWindow {

    /**
     * Starts at 不限 and changes only through a row click. The owner reads it with getSelection.
     */
    private String selection = "不限";

    OptionPopupWindow(Context context) {
        super(context);
    }

    /**
     * Chooses which MetaData list fills the rows. It is called only inside the metadata callback.
     */
    protected abstract List<String> options(MetaData meta);

    public String getSelection() {
        return selection;
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.common_list_popup;
    }

    @Override
    protected void initView() {
        final ListView listView = contentView.findViewById(R.id.list_view);
        App.getInst().getMeta(new App.MetaDataProvider() {
            @Override
            public void meta(MetaData meta) {
                // The adapter is created only when the metadata is delivered, so the list has no
                // rows until then.
                listView.setAdapter(new KBasicAdapter<String>(options(meta)) {
                    @Override
                    protected void renderItemView(Context context, KViewHolder holder, int position, String text) {
                        TextView tv = (TextView) holder.getConvertView();
                        tv.setText(text);
                        tv.setEnabled(!text.equals(selection));
                    }

                    @Override
                    protected int getItemLayoutId(int position) {
                        return R.layout.popup_list_item;
                    }
                });
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The text is read back through the parent, so this works with the anonymous
                // adapter set in the callback.
                selection = (String) parent.getItemAtPosition(position);
                ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
                dismiss();
            }
        });
    }
}
