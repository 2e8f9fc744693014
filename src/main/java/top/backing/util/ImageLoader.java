/*
 * Fetches an image with a shared OkHttp client, decodes it on the network callback thread, and
 * posts the bitmap to the main thread. Empty, unparseable, failed, non-2xx and undecodable loads
 * are only logged, and the view keeps what it showed.
 */
package top.backing.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads an image URL into an ImageView off the main thread. The view's tag holds the URL it wants
 * last, so a reused view never shows an earlier request's image.
 */
public class ImageLoader {

    /**
     * One client for every load, so connections and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void get(Context context, final ImageView view, final String url) {
        // Returns before the tag is set, so an earlier load still running for this view can still
        // land.
        if (StringHandler.isEmpty(url)) {
            return;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            Logger.e("image " + url + ": not an http(s) URL");
            return;
        }
        // Set before the call is enqueued, so the most recent call for a view is the one the
        // result is checked against.
        view.setTag(url);
        client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("image " + url + ": " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final Bitmap bitmap;
                try {
                    if (!response.isSuccessful()) {
                        Logger.e("image " + url + ": HTTP " + response.code());
                        return;
                    }
                    // The whole body is read and decoded here, off the main thread.
                    byte[] bytes = response.body().bytes();
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (IOException e) {
                    Logger.e("image " + url + ": " + e);
                    return;
                } finally {
                    // Runs on every path, including the non-2xx return, so the response is always
                    // released.
                    response.close();
                }
                if (bitmap == null) {
                    Logger.e("image " + url + ": not an image");
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a view asked for a.png and then b.png. When a.png arrives late
                        // the tag is b.png, so that bitmap is dropped.
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
