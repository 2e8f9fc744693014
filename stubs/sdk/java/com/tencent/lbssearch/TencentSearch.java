// Stand-in for the Tencent LBS search service (a geocoder): looks addresses up in res/raw/tencent_geo_places.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

import top.backing.starter.R;

/**
 * Looks the address up in a bundled properties file instead of querying Tencent's web service, so
 * only listed addresses resolve, and the region is ignored; any miss or read error gives onFailure
 * with 404.
 */
public class TencentSearch {

    private final Context context;

    public TencentSearch(Context context) {
        this.context = context;
    }

    /** Answers on the main thread: onSuccess(0, result) for a known address, else onFailure. */
    public void address2geo(Address2GeoParam param, final HttpResponseListener listener) {
        final String address = param.getAddress();
        Properties places = new Properties();
        IOException error = null;
        try (Reader in = new InputStreamReader(
                context.getResources().openRawResource(R.raw.tencent_geo_places), "UTF-8")) {
            places.load(in);
        } catch (IOException e) {
            error = e;
        }
        final String place = places.getProperty(address);
        final Throwable failure = error != null ? error : new Exception("no place: " + address);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (place == null) {
                    listener.onFailure(404, "地址无结果: " + address, failure);
                    return;
                }
                String[] latLng = place.split(",");
                listener.onSuccess(0, new Address2GeoResultObject(
                        Float.parseFloat(latLng[0].trim()), Float.parseFloat(latLng[1].trim())));
            }
        });
    }
}
