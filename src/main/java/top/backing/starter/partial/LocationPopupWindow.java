/*
 * Three ListViews, each backed by a Level adapter, form a cascading location chooser. A pick in
 * the first column swaps the second column between the district and subway lists and empties the
 * third. A pick in the second column fills the third with 不限 followed by that entry's children.
 * Each Level keeps its own selection string, which the getters expose. items records which list
 * the second column shows, so a clicked position maps back to its DistrictItem.
 */
package top.backing.starter.partial;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import top.backing.base.adapter.KBasicAdapter;
import top.backing.base.adapter.KViewHolder;
import top.backing.starter.R;
import top.backing.starter.mall.DistrictItem;

/**
 * Three-level location filter: 区域 or 地铁, then a district or line, then one of its areas or
 * stations. A third-level choice, or 不限 at the second level, dismisses the popup.
 */
public class LocationPopupWindow extends top.backing.base.BasePopupWindow {
    private static final String DISTRICT = "区域";
    private static final String ALL = "不限";

    /**
     * Initial state: 区域 is chosen, and the second and third columns both stand at 不限.
     */
    private final Level first = new Level(DISTRICT);
    private final Level second = new Level(ALL);
    private final Level third = new Level(ALL);
    private ArrayList<DistrictItem> items;

    public LocationPopupWindow(Context context, final ArrayList<DistrictItem> subways,
                               final ArrayList<DistrictItem> districts) {
        super(context);
        // The first column is fixed at two rows. Position 0 is 区域 and position 1 is 地铁, which the
        // first click handler relies on.
        first.show(Arrays.asList(DISTRICT, "地铁"), DISTRICT);
        // Districts fill the second column at first, to match the initial 区域 choice.
        showSecond(districts);
        bind(R.id.list_first, first, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                first.select(first.getItem(position));
                // Any position other than 0 selects the subway list. showSecond also resets the
                // second and third selections to 不限.
                showSecond(position == 0 ? districts : subways);
            }
        });
        bind(R.id.list_second, second, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // items is the list last given to showSecond, so this position matches the row
                // whose name is shown.
                DistrictItem item = items.get(position);
                second.select(item.getName());
                ArrayList<String> children = new ArrayList<>();
                // An entry named 不限 gets no children. Any other entry gets 不限 followed by its own
                // children, so a line with two stations yields three rows.
                if (!ALL.equals(item.getName())) {
                    children.add(ALL);
                    children.addAll(item.getChildren());
                }
                // The third selection returns to 不限 on every second-column pick, so an area chosen
                // under an earlier district is not carried over.
                third.show(children, ALL);
                // An empty list only occurs when 不限 was picked, and that completes the choice at
                // the second level.
                if (children.isEmpty()) {
                    dismiss();
                }
            }
        });
        bind(R.id.list_third, third, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                third.select(third.getItem(position));
                dismiss();
            }
        });
    }

    /**
     * Points items at list, replaces the second column's rows with the entries' names and empties
     * the third column. Both of those selections go back to 不限.
     */
    private void showSecond(ArrayList<DistrictItem> list) {
        items = list;
        List<String> names = new ArrayList<>();
        for (DistrictItem item : list) {
            names.add(item.getName());
        }
        second.show(names, ALL);
        third.show(new ArrayList<String>(), ALL);
    }

    private void bind(int listId, Level level, AdapterView.OnItemClickListener listener) {
        ListView listView = contentView.findViewById(listId);
        listView.setAdapter(level);
        listView.setOnItemClickListener(listener);
    }

    /**
     * After a subway pick the three getters read, for example, 地铁, then the line name, then 不限 or
     * a station.
     */
    public String getFirstSelection() {
        return first.selection;
    }

    public String getSecondSelection() {
        return second.selection;
    }

    public String getThirdSelection() {
        return third.selection;
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.popup_location;
    }

    @Override
    protected void initView() {
    }

    /** One column; the current choice is drawn disabled. */
    private static class Level extends KBasicAdapter<String> {
        /**
         * Compared by text with each row; the row equal to it is drawn disabled.
         */
        String selection;

        Level(String selection) {
            this.selection = selection;
        }

        void select(String selection) {
            this.selection = selection;
            // Redraws the rows so the disabled state moves to the new choice.
            notifyDataSetChanged();
        }

        /**
         * The selection is set before the rows are swapped, so rows drawn for the new list already
         * compare against it.
         */
        void show(List<String> list, String selection) {
            this.selection = selection;
            removeAll();
            addAll(list);
        }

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
    }
}
