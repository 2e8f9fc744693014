package top.backing.starter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import top.backing.retrofit.TokenProvider;
import top.backing.util.PreferenceUtil;

/**
 * What the tests share: the API server stand-in, waiting for answers that arrive on the main looper,
 * and a login through the app's own Api.
 */
public class TestSupport {

    public static ApiServer server() {
        return ApiServer.shared();
    }

    /** Runs the main looper until the condition holds (calls answer on Schedulers.io()). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits up to a second for an answer to reach the main looper, without running it. */
    public static void awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 50 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
    }

    /** Waits up to a second for an answer to reach the main looper, then runs it. */
    public static void settle() throws InterruptedException {
        awaitAnswer();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Logs in as the login popup does: captcha, the code the server printed, login, token kept. */
    public static void login(String phone) {
        server();
        App.getApi().captcha(phone).toBlocking().first();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("vcode", server().captchaOf(phone));
        TokenProvider.setToken(App.getApi().login(params).toBlocking().first().getData().get("token"));
        PreferenceUtil.put("SPF_TEL", phone);
    }
}
