/*
 * Holds process-wide state: the Application instance, a lazily built Api and the cached filter
 * metadata. getApi builds an OkHttp client whose interceptor adds the token header to each
 * request, then a Retrofit Api with Gson and RxJava adapters. getMeta fetches the metadata through
 * that Api and keeps it on the instance.
 */
package top.backing.starter;

import android.app.Application;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import top.backing.retrofit.ApiResult;
import top.backing.retrofit.SimpleSubscriber;
import top.backing.retrofit.TokenProvider;
import top.backing.util.PreferenceUtil;
import top.backing.util.StringHandler;

import java.io.IOException;

public class App extends Application {
    /**
     * The user's position. Nothing sets it yet, so it stays 0 and the queries send no position.
     */
    public static double Lat;
    public static double Lng;

    /**
     * Set in onCreate; getApi reads the base URL through it, so getApi must not run before that.
     */
    private static App inst;
    private static Api api;
    /**
     * Kept after the first successful fetch for the life of the process.
     */
    private MetaData meta;

    public interface MetaDataProvider {
        void meta(MetaData metaData);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        inst = this;
        api = null;
        // Preferences are set up here, before the interceptor reads the token through
        // TokenProvider.
        PreferenceUtil.init(this);
    }

    public static App getInst() {
        return inst;
    }

    public static Api getApi() {
        // Built on the first call and reused afterwards.
        if (api == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder request = chain.request().newBuilder();
                    // The token is read on every request, so a token saved after login applies
                    // without rebuilding the client.
                    String token = TokenProvider.getToken();
                    // A null or empty token sends no header.
                    if (!StringHandler.isEmpty(token)) {
                        request.header("token", token);
                    }
                    return chain.proceed(request.build());
                }
            }).build();
            api = new Retrofit.Builder()
                    .baseUrl(inst.getString(R.string.api_base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(Api.class);
        }
        return api;
    }

    /**
     * Hands the metadata to the provider on the main thread, fetching it once and keeping it.
     */
    public void getMeta(final MetaDataProvider provider) {
        // With cached data the provider is called at once on the caller's thread.
        if (meta != null) {
            provider.meta(meta);
            return;
        }
        getApi().meta()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ApiResult<MetaData>>() {
                    @Override
                    public void onNext(ApiResult<MetaData> result) {
                        // A failed call or empty data never calls the provider; SimpleSubscriber
                        // only logs errors.
                        if (result != null && result.getData() != null) {
                            meta = result.getData();
                            provider.meta(meta);
                        }
                    }
                });
    }
}
