/*
 * Renders each MallItemVO as a list row with image, name, location, track text and price, and
 * hides the row when the item is null.
 */
package top.backing.starter.mall;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import top.backing.base.adapter.KBasicAdapter;
import top.backing.base.adapter.KViewHolder;
import top.backing.starter.R;
import top.backing.starter.Util;
import top.backing.util.ImageLoader;
import top.backing.util.StringHandler;

public class MallListAdapter extends KBasicAdapter<MallItemVO> {

  @Override protected void renderItemView(Context context, KViewHolder holder, int position, MallItemVO item) {
    // A null item hides the reused row. The VISIBLE call below restores rows that were hidden the
    // last time this view was used.
    if (item == null) {
      holder.getConvertView().setVisibility(View.GONE);
      return;
    }
    holder.getConvertView().setVisibility(View.VISIBLE);

    final ImageView ivImg = holder.getSubView(R.id.img);
    TextView tvName = holder.getSubView(R.id.title);
    TextView tvLocation = holder.getSubView(R.id.tv_address);
    TextView tvTrack = holder.getSubView(R.id.tv_desc);
    TextView tvPrice = holder.getSubView(R.id.tv_price);

    ImageLoader.get(context, ivImg, item.getImage());
    tvName.setText(StringHandler.avoidNull(item.getName()));
    tvLocation.setText(StringHandler.avoidNull(item.getLocation()));
    tvTrack.setText(StringHandler.avoidNull(item.getTrack()));
    // Util.getPrice builds the price text, and the label is inserted at index 0 so it comes before
    // the price.
    SpannableStringBuilder spannable = Util.getPrice(item.getPrice());
    spannable.insert(0, "首层 ");
    tvPrice.setText(spannable);
  }

  @Override protected int getItemLayoutId(int i) {
    return R.layout.item_house_list;
  }
}
