/*
 * Fills the option list from MetaData.getFormat(). Choosing, disabling and dismissal all come from
 * OptionPopupWindow.
 */
package top.backing.starter.partial;

import android.content.Context;

import java.util.List;

import top.backing.starter.MetaData;

/** The 业态 choice of the map tab. */
public class UsagePopupWindow extends OptionPopupWindow {

    public UsagePopupWindow(Context context) {
        super(context);
    }

    @Override
    protected List<String> options(MetaData meta) {
        return meta.getFormat();
    }
}
