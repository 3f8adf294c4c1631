/*
 * Keeps one eagerly created client whose getConfigApi is synchronized on that instance. It
 * normalizes the configured ad URL, builds the Retrofit service with the shared HttpManager
 * client, JsonHelper's Gson and RxJava2 adapters, and caches it with the URL and client it was
 * built from. Each endpoint returns an Observable, so nothing is sent until it is subscribed.
 */
package ads.api;

import com.jalvator.ads.bid.bean.BidResponse;
import com.jalvator.ads.optBean.net.AdBidReq;
import com.jalvator.ads.optBean.net.AdConfigReq;
import com.jalvator.ads.optBean.net.AdConfigRsp;

import ads.helper.JsonHelper;
import ads.sdk.AdConfig2;
import http.HttpManager;
import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The SDK's server API on the ad URL the app configured (AdConfig2.getAdUrl): the placement
 * configuration and server-to-server bids.
 */
public class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();

    public interface ConfigApi {
        @POST("ad/config")
        Observable<AdConfigRsp> requestAdConfig(@Body AdConfigReq request);

        @POST("ad/bid")
        Observable<BidResponse> bid(@Body AdBidReq request);
    }

    private ConfigApi api;
    private String baseUrl;
    private OkHttpClient client;

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /** Built again when the ad URL or the HTTP client changed since the last call. */
    public synchronized ConfigApi getConfigApi() {
        String url = AdConfig2.getInstance().getAdUrl();
        // A null ad URL becomes "" and then "/". Retrofit requires a base URL that ends in a
        // slash, so "host/api" is turned into "host/api/".
        url = url == null ? "" : url;
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        OkHttpClient current = HttpManager.getClient();
        // The client is compared by reference, so a new OkHttpClient instance from HttpManager
        // forces a rebuild even if it is configured the same way.
        if (api == null || !url.equals(baseUrl) || current != client) {
            api = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(current)
                    .addConverterFactory(GsonConverterFactory.create(JsonHelper.getParser()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ConfigApi.class);
            baseUrl = url;
            client = current;
        }
        return api;
    }
}
