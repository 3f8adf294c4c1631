/*
 * Runs purchases and order repair from the app's start, against BillingClient's in-process store
 * and a local ack server. A test may first swap BillingClient.store, then idles through the
 * deferred start-up, points ApiClient at the server and starts a PayCall on a plain Activity.
 * Events collects the PayListener callbacks. waitFor keeps idling the main looper while other
 * threads work. tearDown destroys the activity and puts back a fresh store and no AdSdk, so no
 * state passes to the next test.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.evrorex.diet.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import billing.repair.PurchaseRecord;
import billing.repair.RepairData;
import billing.repair.RepairStatus;
import payapi.ApiClient;
import paycore.AdSdk;
import paycore.ConfigHolder;
import paycore.RepairCallback;
import paymanager.PayManager;
import paysdk.ActionCallback;
import paysdk.PayCall;
import paysdk.PayListener;
import paysdk.PayParam;
import paysdk.ProductType;
import server.BillingAckHandler;
import server.ReplacementServer;

/** Billing from the app's start, against the Play Billing stand-in and the ack server. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * Registered for each test; purchases maps a purchase token to the JSON body the handler
     * received.
     */
    private BillingAckHandler server;
    private String serverUrl;
    private final Events events = new Events();
    private ActivityController<Activity> activity;

    @Before
    public void setUp() throws Exception {
        server = BillingAckHandler.register();
        serverUrl = ReplacementServer.url() + "/";
        // A store that does not complete a flow, which the first test relies on.
        BillingClient.store = new BillingClient.Store();
    }

    @After
    public void tearDown() {
        if (activity != null) {
            // Takes the activity built by pay through pause, stop and destroy.
            activity.pause().stop().destroy();
        }
        BillingClient.store = new BillingClient.Store();
        ConfigHolder.instance.adSdk = null;
    }

    @Test
    public void purchaseStartedFromTheAppEndsUnpaid() {
        startApp();
        acksToTheTestServer();
        pay("subs", "premium_month");
        waitFor(() -> !events.errors.isEmpty());
        // The flow was launched and the user left it: USER_CANCELED, nothing bought or sent.
        assertEquals("1/1", events.errors.get(0));
        assertTrue(events.purchased.isEmpty());
        assertNull(events.record);
        assertTrue(server.purchases.isEmpty());
    }

    @Test
    public void paidSubscriptionIsAckedWithTheServerThenTheStore() {
        // With null, the purchase carries the account id the pay call sent, app,v1,42.
        BillingClient.store = new PayingStore(null);
        startApp();
        acksToTheTestServer();
        pay("subs", "premium_month");
        waitFor(() -> events.record != null);
        assertTrue(events.success);
        PurchaseRecord record = events.record;
        // purchase() builds the order id as GPA. plus the product id, and the token as token- plus
        // the product id.
        assertEquals("GPA.premium_month", record.getOrderId());
        assertEquals("premium_month", record.getProductId());
        assertEquals("token-premium_month", record.token);
        // The ack body carries the business uid set on the PayCall.
        assertEquals("42", server.purchases.get("token-premium_month").get("user_id").getAsString());

        List<String> acks = new CopyOnWriteArrayList<>();
        // Launching SUBS with the returned record acknowledges the purchase in the store.
        PayManager.INSTANCE.getPayClient().launchPurchase(ProductType.SUBS, record, acks(acks));
        waitFor(() -> !acks.isEmpty());
        assertEquals("ok", acks.get(0));
        // The owned subs list holds the one purchase, now acknowledged.
        assertTrue(BillingClient.store.owned.get("subs").get(0).isAcknowledged());
    }

    @Test
    public void oneTimeProductIsBoughtAndConsumed() {
        BillingClient.store = new PayingStore(null);
        startApp();
        acksToTheTestServer();
        pay("inapp", "coins_100");
        waitFor(() -> events.record != null);
        assertTrue(events.success);

        List<String> acks = new CopyOnWriteArrayList<>();
        PayManager.INSTANCE.getPayClient().launchPurchase(ProductType.INAPP_CONSUME, events.record, acks(acks));
        waitFor(() -> !acks.isEmpty());
        assertEquals("ok", acks.get(0));
        // Consuming removes the product from the owned inapp list.
        assertTrue(BillingClient.store.owned.get("inapp").isEmpty());
    }

    @Test
    public void purchaseOfAnotherAccountIsNotSentToTheServer() throws Exception {
        // The purchase carries account app,v1,99 while the pay call sends app,v1,42, so the two do
        // not match; the test expects the purchase to be reported but not sent.
        BillingClient.store = new PayingStore("app,v1,99");
        startApp();
        acksToTheTestServer();
        pay("subs", "premium_month");
        waitFor(() -> !events.purchased.isEmpty());
        // Idles for 500 ms more, so a send, had one been made, would have reached the server
        // before the asserts.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(events.record);
        assertTrue(server.purchases.isEmpty());
    }

    @Test
    public void ordersAreRepairedOnConnectAndOnRequest() {
        // Two owned subscriptions of account app,v1,7: premium_month unacknowledged and
        // premium_year acknowledged.
        BillingClient.store.owned.put("subs", new CopyOnWriteArrayList<>(List.of(
                purchase("premium_month", "app,v1,7", false), purchase("premium_year", "app,v1,7", true))));
        List<RepairData> restored = new CopyOnWriteArrayList<>();
        // Set before startApp so that the start-up's connect and repair call it.
        ConfigHolder.instance.adSdk = new AdSdk() {
            @Override
            public void onConnected() {
                // Before the repair on connect sends its acks.
                acksToTheTestServer();
            }

            @Override
            public void onRestoreData(RepairData data) {
                restored.add(data);
            }
        };
        startApp();
        // On connect only the unacknowledged order is re-sent.
        waitFor(() -> !restored.isEmpty());
        assertEquals(1, restored.get(0).getItems().size());
        assertEquals("premium_month", restored.get(0).getItems().get(0).getPurchaseRecord().getProductId());
        // Only the unacknowledged token reached the server.
        assertEquals(1, server.purchases.size());

        // A repair of all orders re-sends the acknowledged one too.
        List<RepairData> repaired = new CopyOnWriteArrayList<>();
        // Called with false, the repair returns both orders, the acknowledged one included.
        PayManager.INSTANCE.getPayClient().consume(new RepairCallback() {
            @Override
            public void onError(int code) {
                // Null marks a callback without data, so repaired.get(0).getItems() then fails the
                // test.
                repaired.add(null);
            }

            @Override
            public void onNoOrder() {
                repaired.add(null);
            }

            @Override
            public void onSuccess(RepairData data) {
                repaired.add(data);
            }
        }, false);
        waitFor(() -> !repaired.isEmpty());
        assertEquals(2, repaired.get(0).getItems().size());
        assertTrue(server.purchases.containsKey("token-premium_year"));
    }

    private static void startApp() {
        // The billing client starts with the deferred init, 3 s after the app's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /** The app's start pointed the acks at the address of its settings; the test's server is at a free port. */
    private void acksToTheTestServer() {
        // The start-up set baseUrl from the pay_api_url resource, and this is checked before it is
        // replaced.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pay_api_url),
                ReflectionHelpers.getStaticField(ApiClient.class, "baseUrl"));
        ApiClient.setBaseUrl(serverUrl);
    }

    private void pay(String type, String productId) {
        // Kept in the field so tearDown can end it.
        activity = Robolectric.buildActivity(Activity.class).setup();
        // The account id is what the store records on the purchase unless a PayingStore was given
        // one, and the business uid is what the server receives as user_id.
        new PayCall.Builder()
                .setActivity(activity.get())
                .setPayParam(new PayParam.Builder().setPayType(type).setProductId(productId).build())
                .setAccountId("app,v1,42")
                .setUidBusiness("42")
                .setPayCallback(events)
                .build()
                .pay();
    }

    private static ActionCallback acks(List<String> into) {
        return new ActionCallback() {
            @Override
            public void onSuccess() {
                into.add("ok");
            }

            @Override
            public void onFailure(int what) {
                into.add("fail " + what);
            }
        };
    }

    private static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall time; each round idles the main looper and then sleeps 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertFalse("timed out", System.currentTimeMillis() > end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    static Purchase purchase(String productId, String accountId, boolean acknowledged) {
        try {
            return new Purchase(new JSONObject().put("orderId", "GPA." + productId).put("packageName", "app")
                    .put("productId", productId).put("purchaseToken", "token-" + productId)
                    .put("purchaseState", 0).put("acknowledged", acknowledged).put("autoRenewing", true)
                    .put("obfuscatedAccountId", accountId).toString(), "");
        } catch (Exception e) {
            // A JSONException from put or from the Purchase constructor becomes a test failure.
            throw new AssertionError(e);
        }
    }

    /** The test-only paid switch: the store completes every flow (for accountId, if given). */
    static final class PayingStore extends BillingClient.Store {
        /**
         * Null means the account the pay call sends is used.
         */
        private final String accountId;

        PayingStore(String accountId) {
            this.accountId = accountId;
        }

        @Override
        public Purchase pay(ProductDetails details, String obfuscatedAccountId) {
            // Every flow completes with an unacknowledged purchase, under the fixed account if one
            // was given and otherwise under the one the pay call sent.
            return purchase(details.getProductId(), accountId != null ? accountId : obfuscatedAccountId, false);
        }
    }

    static final class Events implements PayListener {
        final List<String> errors = new CopyOnWriteArrayList<>();
        final List<Purchase> purchased = new CopyOnWriteArrayList<>();
        /**
         * volatile, so the loop in waitFor sees a write made by whichever thread calls back.
         */
        volatile PurchaseRecord record;
        volatile boolean success;

        @Override
        public void onPurchased(PayParam param, Purchase purchase) {
            purchased.add(purchase);
        }

        @Override
        public void onPayResult(PayParam param, boolean ok, RepairStatus status, PurchaseRecord purchaseRecord) {
            success = ok;
            record = purchaseRecord;
        }

        @Override
        public void onError(PayParam param, int errorType, int originalCode, String msg) {
            // Stored as errorType/originalCode, for example 1/1.
            errors.add(errorType + "/" + originalCode);
        }
    }
}
