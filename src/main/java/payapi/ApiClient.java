package payapi;

import com.taldevex.paysdk.core.model.AckModel;

import java.util.Map;

import billing.repair.RepairSkuInfo;
import billing.repair.RepairValue;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The purchase acknowledgement server's client. Its base URL is the app's setting for that server
 * (setBaseUrl); without one, every request fails.
 */
public final class ApiClient {

    public interface Service {
        @POST("pay/ack")
        Call<RepairValue<RepairSkuInfo>> ack(@QueryMap Map<String, String> params, @Body AckModel model);
    }

    private static String baseUrl;
    private static Service service;

    private ApiClient() {
    }

    /** The server's address, ending with "/". */
    public static synchronized void setBaseUrl(String url) {
        baseUrl = url;
        service = null;
    }

    public static synchronized Service getService() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Service.class);
        }
        return service;
    }
}
