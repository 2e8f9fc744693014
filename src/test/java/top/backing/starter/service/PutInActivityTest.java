/*
 * Tests the listing form: the order in which its empty-field checks fire, and a full submission
 * with a district picked from a popup and the catering option set.
 */
package top.backing.starter.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import top.backing.starter.R;
import top.backing.starter.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PutInActivityTest {
    private PutInActivity activity;

    private void set(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String submit() {
        activity.findViewById(R.id.base_menu).performClick();
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void checksStopAtTheFirstEmptyField() {
        activity = Robolectric.buildActivity(PutInActivity.class).setup().get();
        int before = TestSupport.server().listings().size();
        // Checks run name, phone, size, then title. Filling the title first still yields the name
        // prompt, and once the others are set, clearing the title brings up its prompt. No listing
        // reaches the server meanwhile.
        assertEquals("请输入姓名", submit());
        set(R.id.et_title, "某商场");
        assertEquals("请输入姓名", submit());
        set(R.id.et_name, "张三");
        assertEquals("请输入联系电话", submit());
        set(R.id.et_phone, "13900000062");
        assertEquals("请输入面积", submit());
        set(R.id.et_title, "");
        set(R.id.et_size, "120");
        assertEquals("请输入商业体名称", submit());
        assertEquals(before, TestSupport.server().listings().size());
    }

    @Test
    public void aFullFormWithDistrictAndCateringIsListed() throws Exception {
        activity = Robolectric.buildActivity(PutInActivity.class).setup().get();
        TextView area = activity.findViewById(R.id.tv_area);
        // The district field opens a popup list whose first item is 姑苏区; clicking position 1 puts
        // 工业园区 in the field and closes the popup.
        area.performClick();
        TestSupport.waitFor(() -> TestSupport.latestPopup() != null);
        PopupWindow popup = TestSupport.latestPopup();
        ListView list = popup.getContentView().findViewById(R.id.list_view);
        assertEquals("姑苏区", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        list.performItemClick(null, 1, 1);
        assertEquals("工业园区", area.getText().toString());
        assertFalse(popup.isShowing());

        // rb_y sets the catering flag that the server receives as 是.
        activity.findViewById(R.id.rb_y).performClick();
        set(R.id.et_name, "张三");
        set(R.id.et_phone, "13900000063");
        set(R.id.et_size, "120");
        set(R.id.et_title, "湖西新天地");
        int before = TestSupport.server().listings().size();
        submit();
        TestSupport.waitFor(() -> TestSupport.server().listings().size() > before);
        // Form fields map to server keys: et_title to businessZoneName and et_size to areaofuse.
        // The listing is checked before the test waits for the success toast.
        Map<String, String> listed = TestSupport.server().listings().get(before);
        assertEquals("湖西新天地", listed.get("businessZoneName"));
        assertEquals("工业园区", listed.get("district"));
        assertEquals("是", listed.get("suitableForCatering"));
        assertEquals("120", listed.get("areaofuse"));
        TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
