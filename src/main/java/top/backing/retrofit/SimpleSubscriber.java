package top.backing.retrofit;

import android.util.Log;

import rx.Subscriber;

import top.backing.util.Logger;

/**
 * A Subscriber that ignores completion and only logs errors; callers override onNext.
 */
public class SimpleSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Logger.e(Log.getStackTraceString(e));
    }

    @Override
    public void onNext(T t) {
    }
}
