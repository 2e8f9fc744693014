/*
 * Submits the proxy form step by step, checking which field's prompt toasts first and that the
 * server receives the order only once every field is filled.
 */
package top.backing.starter.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import top.backing.starter.R;
import top.backing.starter.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ProxyActivityTest {
    private ProxyActivity activity;

    private void set(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the latest toast, which may be an older one if this click raised none.
     */
    private String submit() {
        activity.findViewById(R.id.base_menu).performClick();
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void checkedInOrderThenSentAsAnOrder() throws Exception {
        activity = Robolectric.buildActivity(ProxyActivity.class).setup().get();
        int before = TestSupport.server().orders().size();
        set(R.id.et_need, "园区 200㎡ 餐饮");
        // Checks run name, then phone, then need: with only need filled the name prompt comes
        // first, and clearing need after filling the other two brings up its own prompt.
        assertEquals("请输入姓名", submit());
        set(R.id.et_name, "李四");
        assertEquals("请输入联系电话", submit());
        set(R.id.et_phone, "13900000064");
        set(R.id.et_need, "");
        assertEquals("请输入需求", submit());
        assertEquals(before, TestSupport.server().orders().size());

        set(R.id.et_need, "园区 200㎡ 餐饮");
        submit();
        TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new order sits at the index equal to the count taken before submitting.
        Map<String, String> order = TestSupport.server().orders().get(before);
        assertEquals("李四", order.get("name"));
        assertEquals("13900000064", order.get("phone"));
        assertEquals("园区 200㎡ 餐饮", order.get("need"));
    }
}
