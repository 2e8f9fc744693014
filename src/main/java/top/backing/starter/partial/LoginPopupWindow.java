/*
 * Phone-and-captcha login popup: the user requests a captcha, which starts a 60-second resend
 * countdown on the captcha button, then sends phone and code to the login API. The countdown
 * counter is the static Constants.SECONDS_REMAIN, so a popup built while a countdown is still
 * running resumes it through startCountdown instead of starting over. Both network calls subscribe
 * on the io scheduler and deliver to the main thread, where results are shown as toasts. A
 * successful login stores the phone and token, posts a LoginEvent on the default EventBus and
 * closes the popup.
 */
package top.backing.starter.partial;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.backing.listener.NoRepeatClickListener;
import top.backing.retrofit.ApiResult;
import top.backing.retrofit.SimpleSubscriber;
import top.backing.retrofit.TokenProvider;
import top.backing.starter.App;
import top.backing.starter.Constants;
import top.backing.starter.LoginEvent;
import top.backing.starter.R;
import top.backing.util.PreferenceUtil;
import top.backing.util.StringHandler;

public class LoginPopupWindow extends BasePopupWindow {
    private EditText et_phone;
    private EditText et_captcha;
    /**
     * Kept as a field because the countdown runnables change its text and enabled state long after
     * initView has returned.
     */
    private Button   btn_captcha;

    public LoginPopupWindow(Context context) {
        super(context, R.layout.popup_login);
    }

    @Override
    protected void initView() {
        // 自动弹出软键盘
        contentView.postDelayed(new Runnable() {
            // Runs 10 ms after initView through the content view's queue, then switches the window
            // to resize for the keyboard and toggles the soft input so typing can start without a
            // tap.
            @Override
            public void run() {
                // 设置pop窗口的软键盘弹出方式
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 10);

        btn_captcha = contentView.findViewById(R.id.btn_captcha);
        Button btn_login = contentView.findViewById(R.id.btn_login);
        et_phone = contentView.findViewById(R.id.et_phone);
        et_captcha = contentView.findViewById(R.id.et_captcha);

        // A countdown left over from an earlier popup keeps the button disabled and resumes from
        // the stored value, e.g. 42 seconds left shows 41 after the first second.
        if (Constants.SECONDS_REMAIN > 0) {
            btn_captcha.setEnabled(false);
            startCountdown();
        }

        contentView.findViewById(R.id.btn_close).setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View v) {
                dismiss();
            }
        });

        btn_login.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View v) {
                login();
            }
        });

        btn_captcha.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(final View v) {
                // Without a phone number no captcha is asked for and the button stays as it is.
                // Otherwise the counter restarts at 60 and the button is disabled. The first tick
                // shows 59, and the button re-enables after 60 ticks.
                if (!getCaptcha()) {
                    return;
                }
                // Written to Constants rather than a field, so a popup built later during these 60
                // seconds sees how much is left and resumes it.
                Constants.SECONDS_REMAIN = 60;
                v.setEnabled(false);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Constants.SECONDS_REMAIN--;
                        btn_captcha.setText(MessageFormat.format("重新发送（{0}）", Constants.SECONDS_REMAIN));
                        if (Constants.SECONDS_REMAIN > 0) {
                            btn_captcha.postDelayed(this, 1000);
                        } else {
                            v.setEnabled(true);
                            ((TextView) v).setText("获取验证码");
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * Returns true as soon as the request is sent, before any reply, so the caller's countdown
     * starts whether or not the server then reports success.
     */
    private boolean getCaptcha() {
        String phone = et_phone.getText().toString();
        if (StringHandler.isEmpty(phone)) {
            Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        App.getApi().captcha(phone).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ApiResult<Void>>() {
                    @Override
                    public void onNext(ApiResult<Void> result) {
                        super.onNext(result);
                        // A null result and one whose isSuccess is false both get the retry toast.
                        if (result != null && result.isSuccess()) {
                            Toast.makeText(context, "验证码已发送到手机", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "验证码发送失败，请重试",
                                           Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        return true;
    }

    /**
     * Checks the phone before the captcha, so with both empty only the phone prompt shows; nothing
     * is sent until both are filled.
     */
    private void login() {
        String phone = et_phone.getText().toString();
        if (StringHandler.isEmpty(phone)) {
            Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        String captcha = et_captcha.getText().toString();
        if (StringHandler.isEmpty(captcha)) {
            Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The API receives the code under the key vcode, not captcha.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("vcode", captcha);
        // Results arrive on the main thread, so the toasts, preference write, token update and
        // dismiss below all run on the UI thread.
        App.getApi().login(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ApiResult<Map<String, String>>>() {
                    @Override
                    public void onNext(ApiResult<Map<String, String>> result) {
                        super.onNext(result);
                        if (result != null && result.isSuccess()) {
                            PreferenceUtil.put("SPF_TEL", phone);

                            Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();

                            // 登录成功,设置token
                            TokenProvider.setToken(result.getData().get("token"));

                            // Posted only after setToken has returned, so event handlers run with
                            // the new token already set.
                            EventBus.getDefault().post(new LoginEvent());
                            dismiss();
                        } else {
                            Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Used only for a countdown inherited from an earlier popup: it ticks once a second from the
     * current counter and restores the default label and enabled state at zero, like the click
     * handler's runnable but without resetting to 60.
     */
    private void startCountdown() {
        btn_captcha.postDelayed(new Runnable() {
            @Override
            public void run() {
                Constants.SECONDS_REMAIN--;
                btn_captcha.setText(MessageFormat.format("重新发送（{0}）", Constants.SECONDS_REMAIN));
                if (Constants.SECONDS_REMAIN > 0) {
                    btn_captcha.postDelayed(this, 1000);
                } else {
                    btn_captcha.setEnabled(true);
                    btn_captcha.setText("获取验证码");
                }
            }
        }, 1000);
    }
}
