/*
 * Tests the service fragment's buttons in a bare host activity. Logged out, every button but the
 * phone one shows the login popup instead of starting a screen; logged in through that popup, each
 * button opens its own activity. The chat unread badge reflects the chat manager's unread
 * messages. start() adds the fragment and idles the main looper, and click() returns the next
 * started activity or null.
 */
package top.backing.starter.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meiqia.core.MQManager;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import top.backing.retrofit.TokenProvider;
import top.backing.starter.R;
import top.backing.starter.TestSupport;
import top.backing.starter.partial.LoginPopupWindow;

@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {
    private AppCompatActivity activity;

    private void start() {
        TestSupport.server();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ServiceFragment()).commitNow();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity consumes the intent, so each call sees only what its own click
     * started.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private PopupWindow popup() {
        return TestSupport.latestPopup();
    }

    @Test
    public void loggedOutEveryButtonButThePhoneAsksForLogin() {
        start();
        // Each popup is dismissed before the next button, so the isShowing check can pass only for
        // a popup shown by that round's click.
        for (int id : new int[]{R.id.btn_chat, R.id.btn_proxy, R.id.btn_put_in, R.id.btn_favor}) {
            assertNull(click(id));
            assertTrue(popup() instanceof LoginPopupWindow && popup().isShowing());
            popup().dismiss();
        }
        // The phone button needs no login and opens the dialer with ACTION_DIAL, which places no
        // call by itself.
        Intent dial = click(R.id.btn_tel);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void loggedInThroughThePopupTheButtonsOpenTheirScreens() throws Exception {
        start();
        // This logged-out favour click only opens the login popup. The captcha the server issued
        // for the phone is typed back, and the test waits until a token is stored.
        click(R.id.btn_favor);
        View login = popup().getContentView();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13900000061");
        login.findViewById(R.id.btn_captcha).performClick();
        TestSupport.waitFor(() -> TestSupport.server().captchaOf("13900000061") != null);
        ((EditText) login.findViewById(R.id.et_captcha)).setText(TestSupport.server().captchaOf("13900000061"));
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(() -> TokenProvider.getToken() != null);

        assertEquals(MQConversationActivity.class.getName(), click(R.id.btn_chat).getComponent().getClassName());
        assertEquals(ProxyActivity.class.getName(), click(R.id.btn_proxy).getComponent().getClassName());
        assertEquals(PutInActivity.class.getName(), click(R.id.btn_put_in).getComponent().getClassName());
        assertEquals(FavorListActivity.class.getName(), click(R.id.btn_favor).getComponent().getClassName());
    }

    @Test
    public void unreadBadgeShowsTheCountAndChatHidesIt() {
        // The expected badge text is the count the chat manager itself reports for the two added
        // messages, read before the fragment starts.
        MQManager chat = MQManager.getInstance(RuntimeEnvironment.getApplication());
        chat.addUnreadMessage(new MQMessage());
        chat.addUnreadMessage(new MQMessage());
        final int[] count = new int[1];
        chat.getUnreadMessages(new OnGetMessageListCallback() {
            @Override
            public void onSuccess(List<MQMessage> list) {
                count[0] = list.size();
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        start();
        TextView badge = activity.findViewById(R.id.tv_unread);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(count[0]), badge.getText().toString());
        // Opening the chat hides the badge.
        click(R.id.btn_chat);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
