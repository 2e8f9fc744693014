/*
 * Fills the option list from MetaData's type list. Choosing, disabling and dismissal all come from
 * OptionPopupWindow.
 */
package top.backing.starter.partial;

import android.content.Context;

import java.util.List;

import top.backing.starter.MetaData;

/** The 类型 choice of the map tab. */
public class TypePopupWindow extends OptionPopupWindow {

    public TypePopupWindow(Context context) {
        super(context);
    }

    @Override
    protected List<String> options(MetaData meta) {
        return meta.getType();
    }
}
