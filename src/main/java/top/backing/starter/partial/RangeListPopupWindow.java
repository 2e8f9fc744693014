/*
 * Range picker popup: a list of preset ranges plus two text fields for a custom minimum and
 * maximum. Picking a preset stores its raw text, submitting the fields stores them joined as
 * "min-max", and either way the popup closes; getSelection then reads the result, which starts as
 * 不限. The submit button is visible only while both fields hold text, kept in step by a watcher on
 * each field.
 */
package top.backing.starter.partial;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.List;

import top.backing.base.adapter.KBasicAdapter;
import top.backing.base.adapter.KViewHolder;
import top.backing.listener.NoRepeatClickListener;
import top.backing.listener.SimpleTextWatcher;
import top.backing.starter.R;

public class RangeListPopupWindow extends top.backing.base.BasePopupWindow {
    /**
     * Holds the raw option text without prefix or suffix, so it compares equal to the entries of
     * opts.
     */
    private String     selection; // 保存选择的结果
    private EditText   mRangeMin; // 输入最小值
    private EditText   mRangeMax; // 输入最大值
    private Button     btnSubmit;

    public RangeListPopupWindow(Context context, final List<String> opts,
                                String minHint, String maxHint, final String prefix, final String suffix) {
        super(context);
        this.selection = "不限";

        mRangeMin = contentView.findViewById(R.id.range_min);
        mRangeMin.setHint(minHint);

        mRangeMax = contentView.findViewById(R.id.range_max);
        mRangeMax.setHint(maxHint);

        ListView lv_options = contentView.findViewById(R.id.list_view);
        // Rows show prefix, option and suffix joined, except 不限, which is shown bare; the row
        // whose raw text equals selection is disabled to mark it.
        lv_options.setAdapter(new KBasicAdapter<String>(opts) {
            @Override
            protected void renderItemView(Context context, KViewHolder holder, int position, String text) {
                TextView tv = (TextView) holder.getConvertView();
                if ("不限".equals(text)) {
                    tv.setText(text);
                } else {
                    tv.setText(MessageFormat.format("{0}{1}{2}", prefix, text, suffix));
                }
                tv.setEnabled(!selection.equals(text));
            }

            @Override
            protected int getItemLayoutId(int position) {
                return R.layout.popup_list_item;
            }
        });

        lv_options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same opts list the adapter shows, so the raw text is
                // stored, not the formatted label.
                selection = opts.get(position);
                dismiss();
            }
        });

        mRangeMin.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Only emptiness is checked, with the other field read fresh on each change; the
                // texts are not parsed as numbers.
                if (s.length() > 0 && mRangeMax.getText().length() > 0) {
                    btnSubmit.setVisibility(View.VISIBLE);
                } else {
                    btnSubmit.setVisibility(View.GONE);
                }
            }
        });

        mRangeMax.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (s.length() > 0 && mRangeMin.getText().length() > 0) {
                    btnSubmit.setVisibility(View.VISIBLE);
                } else {
                    btnSubmit.setVisibility(View.GONE);
                }
            }
        });

        // Looked up after the watchers are attached; they read it only when the text changes, and
        // the constructor sets hints, not text.
        btnSubmit = contentView.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View v) {
                // Joins the texts as typed, e.g. 50 and 100 give "50-100"; such a value matches no
                // preset, so no list row is shown disabled.
                selection = mRangeMin.getText().toString() + "-" + mRangeMax.getText().toString();
                dismiss();
            }
        });
    }

    public String getSelection() {
        return selection;
    }

    /**
     * Lets a caller restore an earlier choice; rows take their disabled mark from it on their next
     * render.
     */
    public void setSelection(String selection) {
        this.selection = selection;
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.popup_range_selection;
    }

    @Override
    protected void initView() {

    }
}
