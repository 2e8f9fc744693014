// Stand-in for the Tencent LBS search service (a geocoder): receives an answer on the main thread.
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener {

    void onSuccess(int status, BaseObject object);

    void onFailure(int status, String message, Throwable throwable);
}
