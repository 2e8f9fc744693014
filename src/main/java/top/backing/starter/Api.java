/*
 * Declares the server's endpoints for Retrofit, which turns each method into an Observable of
 * ApiResult. Paths are relative to the base URL set in App. GET calls pass their arguments as
 * query parameters, while most POST calls send a body that the Gson converter writes as JSON.
 * Calls that only report success carry Void data.
 */
package top.backing.starter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;
import top.backing.retrofit.ApiResult;
import top.backing.starter.index.CBDItem;
import top.backing.starter.mall.MallDetailVO;
import top.backing.starter.mall.MallItemVO;
import top.backing.starter.mall.QueryParams;
import top.backing.starter.map.MapCountItem;
import top.backing.starter.map.PoiVO;
import top.backing.starter.service.FavorListActivity;
import top.backing.starter.service.PutInActivity;
import top.backing.starter.shopdetail.ShopDetailVO;

/**
 * The API server's calls. The client sends the login token on every call (App.getApi).
 */
public interface Api {

    /**
     * The phone number goes as a query parameter.
     */
    @GET("captcha")
    Observable<ApiResult<Void>> captcha(@Query("phone") String phone);

    /**
     * The login fields are sent as a JSON object in the body.
     */
    @POST("login")
    Observable<ApiResult<Map<String, String>>> login(@Body Map<String, String> params);

    @GET("meta")
    Observable<ApiResult<MetaData>> meta();

    @GET("commercialarea")
    Observable<ApiResult<ArrayList<CBDItem>>> commercialarea();

    /**
     * query and map take the same QueryParams body.
     */
    @POST("hopsca/query")
    Observable<ApiResult<ArrayList<MallItemVO>>> query(@Body QueryParams params);

    @GET("hopsca/info")
    Observable<ApiResult<MallDetailVO>> hopscaInfo(@Query("id") String id);

    /**
     * The favor and unfavor calls are POSTs whose id travels in the query string, not a body.
     */
    @POST("hopsca/favor")
    Observable<ApiResult<Void>> favorMall(@Query("id") String id);

    @POST("hopsca/unfavor")
    Observable<ApiResult<Void>> unFavorMall(@Query("id") String id);

    @POST("order")
    Observable<ApiResult<Void>> order(@Body HashMap<String, String> params);

    /**
     * Coordinates are sent as strings and page as an int.
     */
    @GET("poi")
    Observable<ApiResult<List<PoiVO>>> poi(@Query("type") String type, @Query("lng") String lng,
                                           @Query("lat") String lat, @Query("page") int page);

    @POST("map")
    Observable<ApiResult<List<MapCountItem>>> map(@Body QueryParams params);

    @GET("shop/info")
    Observable<ApiResult<ShopDetailVO>> shopInfo(@Query("id") String id);

    @POST("shop/favor")
    Observable<ApiResult<Void>> favorShop(@Query("id") String id);

    @POST("shop/unfavor")
    Observable<ApiResult<Void>> unFavorShop(@Query("id") String id);

    @POST("puton")
    Observable<ApiResult<Void>> puton(@Body PutInActivity.PutInBody body);

    /**
     * Both favor lists return the same FavorItem type.
     */
    @GET("favor/hopsca")
    Observable<ApiResult<List<FavorListActivity.FavorItem>>> favoredMallList();

    @GET("favor/shop")
    Observable<ApiResult<List<FavorListActivity.FavorItem>>> favoredShopList();
}
