package top.backing.starter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import top.backing.util.StringHandler;

public class Util {

    /**
     * A rent as "¥120元/㎡/月起", the amount large and red; the trailing 起 ("from") is its last character.
     */
    public static SpannableStringBuilder getPrice(String price) {
        SpannableStringBuilder spb = new SpannableStringBuilder("¥");
        spb.append(StringHandler.avoidNull(price));
        spb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF27B7B")), 0, spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(new RelativeSizeSpan(1.3f), 1, spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.append("元/㎡/月起");
        return spb;
    }
}
