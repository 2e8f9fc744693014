/*
 * Collects a property listing form and submits it through the API as one PutInBody. The form holds
 * a contact name, phone, size, district, business name and a yes/no catering flag. initEvent
 * creates the body and keeps its catering flag in step with the radio group. It also opens a
 * bottom popup of districts from app metadata, which fills tv_area. onMenuPressed validates the
 * text fields, copies them into the same body and posts it on an IO thread, reporting the outcome
 * by toast on the main thread.
 */
package top.backing.starter.service;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.backing.base.BaseActivity;
import top.backing.base.adapter.KBasicAdapter;
import top.backing.base.adapter.KViewHolder;
import top.backing.listener.NoRepeatClickListener;
import top.backing.retrofit.ApiResult;
import top.backing.retrofit.SimpleSubscriber;
import top.backing.starter.App;
import top.backing.starter.MetaData;
import top.backing.starter.R;
import top.backing.starter.mall.DistrictItem;
import top.backing.starter.partial.BasePopupWindow;
import top.backing.util.DisplayUtils;
import top.backing.util.StringHandler;

/**
 * 投放房源
 */
public class PutInActivity extends BaseActivity {

    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_size)
    EditText et_size;
    @BindView(R.id.rg_title)
    RadioGroup rg_title;
    @BindView(R.id.et_title)
    EditText et_title;
    @BindView(R.id.tv_area)
    TextView tv_area;

    /**
     * Created in initEvent, which must run before onMenuPressed uses it. The radio listener and
     * the submit step both write to this same instance.
     */
    private PutInBody body;

    @Override
    protected void initEvent() {
        body = new PutInBody();
        // 非必填, 直接默认为“否”
        body.suitableForCatering = "否";

        rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_n and rb_y leaves the flag unchanged. This includes
                // the -1 that RadioGroup reports when the check is cleared.
                switch (checkedId){
                    case R.id.rb_n:
                        body.suitableForCatering = "否";
                        break;
                    case R.id.rb_y:
                        body.suitableForCatering = "是";
                        break;
                }
            }
        });

        // 选择地区
        tv_area.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View v) {
                // Metadata arrives through the provider callback, so the popup is built only once
                // meta is available.
                App.getInst().getMeta(new App.MetaDataProvider() {
                    @Override
                    public void meta(final MetaData meta) {
                        // that refers to the activity. It serves as the popup's context and as the
                        // source of the divider color.
                        new BasePopupWindow(that, R.layout.common_list_popup) {
                            @Override
                            protected void initView() {
                                setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                                ListView listView = contentView.findViewById(R.id.list_view);
                                listView.setDivider(new ColorDrawable(ContextCompat.getColor(that, R.color.light_gray_C3)));
                                listView.setDividerHeight(1);
                                // The list is capped at half the screen height; for example, it is
                                // 960 px on a 1920 px tall screen.
                                listView.setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        DisplayUtils.getScreenHeight(that) / 2));

                                // 获取区域，跳过第一项
                                ArrayList<DistrictItem> districts = meta.getLocation().getDistricts();
                                // Requires the districts list to hold at least one entry. For
                                // districts [A, B, C] the adapter shows B and C, so popup
                                // positions are offset by one from the metadata list.
                                final KBasicAdapter<DistrictItem> adapter = new KBasicAdapter<DistrictItem>(districts.subList(1, districts.size())) {
                                    @Override
                                    protected void renderItemView(Context context, KViewHolder vh, int position, DistrictItem item) {
                                        TextView text = (TextView) vh.getConvertView();
                                        text.setText(item.getName());
                                        // This marks the district currently shown in tv_area, so
                                        // reopening the popup highlights the previous choice. A
                                        // recycled row loses the mark of its earlier district.
                                        text.setSelected(tv_area.getText().equals(item.getName()));
                                    }

                                    @Override
                                    protected int getItemLayoutId(int viewType) {
                                        return R.layout.popup_list_item;
                                    }
                                };
                                listView.setAdapter(adapter);
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // adapter.getItem reads from the trimmed list, so position
                                        // 0 is the metadata's second district.
                                        tv_area.setText(adapter.getItem(position).getName());
                                        dismiss();
                                    }
                                });
                            }
                        }.showBottom(getWindow().getDecorView());
                    }
                });
            }
        });
    }

    /**
     * Only name, phone, size and title are checked, and the first empty one stops the submit with
     * its own toast. The district text is copied as it is, even if no district was picked.
     */
    @Override
    protected void onMenuPressed() {
        super.onMenuPressed();

        String name = et_name.getText().toString();
        String phone = et_phone.getText().toString();
        String areaofuse = et_size.getText().toString();
        String area = tv_area.getText().toString();
        String title = et_title.getText().toString();

        if (StringHandler.isEmpty(name)) {
            toast("请输入姓名");
            return;
        }
        if (StringHandler.isEmpty(phone)) {
            toast("请输入联系电话");
            return;
        }
        if (StringHandler.isEmpty(areaofuse)) {
            toast("请输入面积");
            return;
        }
        if (StringHandler.isEmpty(title)) {
            toast("请输入商业体名称");
            return;
        }

        // These fields are written only after every check passes, so a rejected attempt leaves
        // them as they were.
        body.name = name;
        body.phone = phone;
        body.areaofuse = areaofuse;
        body.district = area;
        body.businessZoneName = title;

        // The request runs on an IO thread, and the result is delivered on the main thread so
        // toast can touch the UI.
        App.getApi()
                .puton(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ApiResult<Void>>() {
                    @Override
                    public void onNext(ApiResult<Void> result) {
                        // A null result is reported as a failed request. Otherwise the server
                        // message wins over the default text; for example, a success with an empty
                        // message shows the default success toast.
                        super.onNext(result);
                        if (result == null) {
                            toast("请求失败");
                            return;
                        }

                        if (result.isSuccess()) {
                            toast(StringHandler.isEmpty(result.getMessage()) ? "提交成功" : result.getMessage());
                        } else {
                            toast(StringHandler.isEmpty(result.getMessage()) ? "提交失败" : result.getMessage());
                        }
                    }
                });
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_put_in;
    }

    @Override
    protected String getMenuText() {
        return "提交";
    }

    @Override
    protected CharSequence getPageName() {
        return "投放房源";
    }

    /**
     * Request body posted by puton. suitableForCatering holds the 是/否 text set from the radio
     * group and starts as 否.
     */
    public static class PutInBody {
        public String name;
        public String phone;
        public String areaofuse;
        public String suitableForCatering;
        public String district;
        public String businessZoneName;
    }
}
