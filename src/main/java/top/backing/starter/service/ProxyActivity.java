/*
 * Collects a name, phone and need from three text fields. When the 提交 menu button is pressed it
 * checks each in turn, then sends them as a map through the API's order call on the IO scheduler.
 * The reply is shown as a toast on the main thread. The fields are looked up in initEvent, so
 * onMenuPressed needs initEvent to have run first.
 */
package top.backing.starter.service;

import android.widget.EditText;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.backing.base.BaseActivity;
import top.backing.retrofit.ApiResult;
import top.backing.retrofit.SimpleSubscriber;
import top.backing.starter.App;
import top.backing.starter.R;
import top.backing.util.StringHandler;

/**
 * 委托找铺: name, phone and what is wanted, sent through the order call.
 */
public class ProxyActivity extends BaseActivity {

    private EditText et_name;
    private EditText et_phone;
    private EditText et_need;

    @Override
    protected void initEvent() {
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_need = findViewById(R.id.et_need);
    }

    @Override
    protected void onMenuPressed() {
        // The values are read untrimmed, so whether a space-only entry passes is up to
        // StringHandler.isEmpty.
        String name = et_name.getText().toString();
        String phone = et_phone.getText().toString();
        String need = et_need.getText().toString();

        // Checks stop at the first empty field, in name, phone, need order, so only one prompt
        // shows at a time.
        if (StringHandler.isEmpty(name)) {
            toast("请输入姓名");
            return;
        }
        if (StringHandler.isEmpty(phone)) {
            toast("请输入联系电话");
            return;
        }
        if (StringHandler.isEmpty(need)) {
            toast("请输入需求");
            return;
        }

        // The three keys carry the form values as the order call's parameters.
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("phone", phone);
        params.put("need", need);
        App.getApi()
                .order(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ApiResult<Void>>() {
                    @Override
                    public void onNext(ApiResult<Void> result) {
                        // The base subscriber's own handling runs first, then the result is judged
                        // here.
                        super.onNext(result);
                        // A null result counts as a failed request. A success shows 提交成功, and
                        // anything else falls through to the message branch below.
                        if (result == null) {
                            toast("请求失败");
                        } else if (result.isSuccess()) {
                            toast("提交成功");
                        } else {
                            // The server's message is shown when present; an empty one falls back
                            // to 提交失败.
                            toast(StringHandler.isEmpty(result.getMessage()) ? "提交失败" : result.getMessage());
                        }
                    }
                });
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_proxy;
    }

    @Override
    protected String getMenuText() {
        return "提交";
    }

    @Override
    protected CharSequence getPageName() {
        return "委托找铺";
    }
}
