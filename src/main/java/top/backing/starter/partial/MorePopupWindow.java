/*
 * Two-level filter popup: two tab buttons choose between a usage list and a type list, and tapping
 * an item in the shown list stores it as the second-level choice and closes the popup. A disabled
 * view marks what is selected, both for the tabs and for list rows, whose enabled state is
 * recomputed from mSecondSel at render time. Both lists are built from App metadata handed to a
 * callback, so until it runs the tabs switch but no list is attached.
 */
package top.backing.starter.partial;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import top.backing.base.adapter.KBasicAdapter;
import top.backing.base.adapter.KViewHolder;
import top.backing.starter.App;
import top.backing.starter.MetaData;
import top.backing.starter.R;

public class MorePopupWindow extends top.backing.base.BasePopupWindow {
    private static final String TYPE = "类型";
    private static final String USAGE = "业态";
    private static final String ALL = "不限";

    private KBasicAdapter<String> usageAdapter;	// “类型/业态” 二级选项
    private KBasicAdapter<String> typeAdapter;

    /**
     * Holds TYPE or USAGE; it starts on USAGE, so the usage tab is disabled and its list shown
     * first.
     */
    private String mFirstSel = USAGE;	// 类型、业态
    /**
     * Raw text of the chosen list item, or ALL when nothing is chosen or the tab has just changed.
     */
    private String mSecondSel = ALL;	// 二级选项

    public MorePopupWindow(Context context) {
        super(context);

        final TextView btn_usage = contentView.findViewById(R.id.btn_usage);
        final TextView btn_type = contentView.findViewById(R.id.btn_type);
        final ListView lv_opts = contentView.findViewById(R.id.list_view);

        // Switching tabs always resets the second-level choice, so an item picked in one list
        // never carries over to the other.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重置二级选中
                mSecondSel = ALL;
                if (v.getId() == R.id.btn_usage) {
                    mFirstSel = USAGE;
                    btn_usage.setEnabled(false);
                    btn_type.setEnabled(true);

                    // Null until the metadata callback has run; that callback then attaches the
                    // list of whichever tab is current.
                    if (usageAdapter != null) {
                        lv_opts.setAdapter(usageAdapter);
                    }
                } else if (v.getId() == R.id.btn_type) {
                    mFirstSel = TYPE;
                    btn_usage.setEnabled(true);
                    btn_type.setEnabled(false);
                    if (typeAdapter != null) {
                        lv_opts.setAdapter(typeAdapter);
                    }
                }
            }
        };
        // 设置首选项
        btn_usage.setEnabled(!USAGE.equals(mFirstSel));
        btn_type.setEnabled(!TYPE.equals(mFirstSel));
        btn_usage.setOnClickListener(listener);
        btn_type.setOnClickListener(listener);

        // 添加二级listitem
        App.getInst().getMeta(new App.MetaDataProvider() {
            @Override
            public void meta(MetaData metaData) {
                // Rows show the item text and are disabled when it equals mSecondSel, read at
                // render time, so notifyDataSetChanged is enough to move the mark.
                usageAdapter = new KBasicAdapter<String>(metaData.getFormat()) {

                    @Override
                    protected void renderItemView(Context context, KViewHolder holder, int position, String text) {
                        TextView tv = (TextView) holder.getConvertView();
                        tv.setText(text);
                        tv.setEnabled(!mSecondSel.equals(text));
                    }

                    @Override
                    protected int getItemLayoutId(int position) {
                        return R.layout.popup_list_item;
                    }
                };

                typeAdapter = new KBasicAdapter<String>(metaData.getType()) {
                    @Override
                    protected void renderItemView(Context context, KViewHolder holder, int position, String text) {
                        TextView tv = (TextView) holder.getConvertView();
                        tv.setText(text);
                        tv.setEnabled(!mSecondSel.equals(text));
                    }

                    @Override
                    protected int getItemLayoutId(int position) {
                        return R.layout.popup_list_item;
                    }
                };
                // The list of the tab shown on arrival is attached, which is the type tab when it
                // was picked before the data came.
                lv_opts.setAdapter(TYPE.equals(mFirstSel) ? typeAdapter : usageAdapter);
            }
        });


        lv_opts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads whichever adapter is attached, so the stored item always comes from the
                // tab currently shown.
                KBasicAdapter adapter = (KBasicAdapter) lv_opts.getAdapter();
                mSecondSel = (String) adapter.getItem(position);
                adapter.notifyDataSetChanged();
                dismiss();
            }
        });
    }

    public String getSecondSel() {
        return mSecondSel;
    }

    public void setSecondSel(String sel) {
        mSecondSel = sel;
    }

    public String getFirstSel() {
        return mFirstSel;
    }

    /**
     * Changes only the field: the tab buttons were set in the constructor, though a metadata
     * callback that has not run yet will pick its list from this value.
     */
    public void setFirstSel(String sel) {
        mFirstSel = sel;
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.popup_more_selection;
    }

    @Override
    protected void initView() {

    }
}
