/*
 * Shows a street-view panorama at the mall coordinates passed in the "PARAMS_DATA" extra.
 * getParams parses the coordinates, initEvent points the panorama there, and the page title is the
 * mall's name, or null when there is none.
 */
package top.backing.starter.mall;

import android.content.Intent;

import butterknife.BindView;

import com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaView;

import top.backing.base.BaseActivity;
import top.backing.starter.R;

public class StreetViewActivity extends BaseActivity {
    @Override
    protected int bindLayout() {
        return R.layout.activity_street;
    }

    private MallDetailVO mDetailVO;
    @BindView(R.id.panorama_view)
    StreetViewPanoramaView mPanoramaView;
    private double lat;
    private double lng;

    @Override
    protected void getParams(Intent intent) {
        super.getParams(intent);
        mDetailVO = (MallDetailVO) intent.getSerializableExtra("PARAMS_DATA");
        MallDetailVO.BasicInfo basicInfo = null == mDetailVO ? null : mDetailVO.getBasic();
        if (null != basicInfo) {
            // Without the extra or its basic info, lat and lng stay 0.
            lat = Double.parseDouble(basicInfo.getLatitude());
            lng = Double.parseDouble(basicInfo.getLongitude());
        }
    }

    @Override
    protected void initEvent() {
        // finish ends the activity but not this method, so setPosition below still runs.
        if (null == mDetailVO) {
            finish();
        }

        mPanoramaView.getStreetViewPanorama().setPosition(lat, lng);
    }

    @Override
    protected CharSequence getPageName() {
        // Returns null when either the extra or its basic info is missing.
        return null == mDetailVO || null == mDetailVO.getBasic() ? null : mDetailVO.getBasic().getName();
    }

}
