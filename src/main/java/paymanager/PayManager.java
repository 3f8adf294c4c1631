package paymanager;

import android.content.Context;

import com.evrorex.diet.R;

import billing.GooglePayClient;
import payapi.ApiClient;
import paysdk.PayClient;

/**
 * Holds the app's billing client, created and connected by init at the app's start.
 */
public final class PayManager {

    public static final PayManager INSTANCE = new PayManager();

    private volatile PayClient payClient;

    private PayManager() {
    }

    public void init(Context context) {
        ApiClient.setBaseUrl(context.getString(R.string.pay_api_url));
        payClient = new GooglePayClient().withContext(context);
    }

    public PayClient getPayClient() {
        return payClient;
    }
}
