/*
 * Connects to Google Play Billing, resolves which product to sell, launches the purchase flow, and
 * sends each purchased order to a server check through AckHelper before reporting the outcome to
 * listeners through BillingDispatcher. withContext must run first, because it creates
 * billingClient and the inner StateManager that every later call uses. A pay call is posted to the
 * main thread and handed to StateManager, which finds the product ID and fetches ProductDetails
 * when none are cached. It then launches the billing flow once the connection is up. Purchase
 * updates come back through onPurchasesUpdated, which routes them to deliverPurchase, while
 * separate repair paths query owned subscriptions and then one-time products and re-check them in
 * parallel tasks.
 */
package billing;

import tasks.TaskRunner;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.billing.OrderVerifier;
import app.billing.PurchaseAckMapper;
import app.billing.SkuUtils;
import app.callback.BillingCallback;
import app.callback.StringCallback;
import app.callback.StringListCallback;

import billing.repair.PurchaseRecord;
import billing.repair.RepairData;
import billing.repair.RepairDataItem;
import billing.repair.RepairSkuInfo;
import billing.repair.RepairStatus;
import billing.repair.RepairValue;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.taldevex.paysdk.core.model.AckModel;

import paycore.AdSdk;
import paycore.AppLogger;
import paycore.ConfigHolder;
import paycore.PayRecorder;
import paycore.RepairCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import playbilling.AcknowledgeParams;
import playbilling.BillingClientWrapper;
import playbilling.BillingStateListener;
import playbilling.ProductQuery;

import paysdk.ActionCallback;
import paysdk.AckHelper;
import paysdk.PayCall;
import paysdk.PayClient;
import paysdk.PayExtras;
import paysdk.PayListener;
import paysdk.PayParam;
import paysdk.PayloadBuilder;
import paysdk.ProductType;
import paysdk.PurchasesListener;
import paysdk.QueryCall;
import paysdk.QueryParam;

/**
 * 对外的门面类：负责拉起支付、订单校验/补发，以及把回调分发给监听器。
 */
public class GooglePayClient implements PayClient, PayListener {

    /**
     * Main-thread handler; withPayCall posts pay dispatch on it and StateManager schedules its
     * delayed reconnect attempts on it.
     */
    public final Handler mainHandler;
    /**
     * Cache of product details keyed by SkuUtils.buildSkuKey(type, productId); filled by
     * putSkuDetail from detail queries and read by getSkuDetail before a billing flow can start.
     */
    public final Map<String, ProductDetails> skuDetails;
    /**
     * Maps a product type string to the product IDs seen in detail queries; findTypeByToken
     * searches it to decide whether a purchased product is a subscription or a one-time product.
     */
    public final Map<String, Set<String>> skuTokens;
    /**
     * Guards withContext so initialization runs once; it is reset to false when initialization
     * throws, so a later call can try again.
     */
    public final AtomicBoolean initialized;
    public final PurchasesUpdatedListener purchaseListener;
    /**
     * Fallback product chooser used by resolveAndDeliver when the PayParam supplies no
     * PayloadBuilder of its own.
     */
    public final PayloadBuilder skuPicker;
    /**
     * Set only in withContext; every query, acknowledge and launch method dereferences it, so
     * withContext must have succeeded before any of them runs.
     */
    public volatile BillingClientWrapper billingClient;
    public StateManager stateManager;
    /**
     * payType and sku hold the type and product of the last launched billing flow, so
     * onPurchasesUpdated can ask the server for them again when Play reports the item as already
     * owned.
     */
    public String payType;
    public String sku;
    /**
     * The payload of the latest withPayCall, or empty string; deliverPurchase passes it into every
     * AckModel it builds, whichever purchase is being delivered.
     */
    public String orderId;
    /**
     * True while the latest pay call was a resume request (resumePurchase == 1); set in
     * onPayResult(PayCall, ProductDetails) and read in onPurchasesUpdated.
     */
    public boolean restoreMode;

    /**
     * Creates the shared state; StateManager is created later in withContext because it needs the
     * billing client.
     */
    public GooglePayClient() {
        mainHandler = new Handler(Looper.getMainLooper());
        skuDetails = new ConcurrentHashMap<>();
        skuTokens = new ConcurrentHashMap<>();
        initialized = new AtomicBoolean(false);
        // Bound method reference so the listener given to BillingClientWrapper in withContext
        // forwards every purchase update to this instance's onPurchasesUpdated.
        purchaseListener = this::onPurchasesUpdated;
        skuPicker = GooglePayClient::chooseProductId;
    }

    /**
     * 从 purchaseList 中挑选一个同时出现在 purchaseHistory 中的商品ID
     */
    static String chooseProductId(List purchaseHistory, List purchaseList) {
        // When used as skuPicker, the first list is the PayParam's sku list and the second the
        // owned auto-renewing product IDs. Example: first ["a","b"], second ["c","b"] returns "b";
        // second ["c"] alone returns "c".
        int historySize = purchaseHistory != null ? purchaseHistory.size() : 0;
        int purchases = purchaseList != null ? purchaseList.size() : 0;
        // With an empty or null first list the result is the first entry of the second list, or
        // null when both are empty.
        if (historySize == 0) {
            return purchases > 0 ? (String) purchaseList.get(0) : null;
        }
        // With an empty second list the first entry of the first list is returned unchecked.
        if (purchases == 0) {
            return (String) purchaseHistory.get(0);
        }
        for (Object ob : purchaseList) {
            String id = (String) ob;
            // Empty IDs are skipped, so a blank entry never matches even if the first list also
            // holds a blank entry.
            if (!TextUtils.isEmpty(id) && purchaseHistory.contains(id)) { // 支持的商品 id
                return id;
            }
        }
        // 都不在的情况下取 purchaseList 中的第一个商品id
        return (String) purchaseList.get(0);
    }

    @Override
    public GooglePayClient withPayCall(PayCall payCall) {
        // A missing payload becomes empty string, so the AckModel built later never receives null
        // for the order ID.
        orderId = payCall.getPayParam().getPayload();
        if (TextUtils.isEmpty(orderId)) {
            orderId = "";
        }
        AppLogger.log("GooglePayClient call Pay");
        // Clearing first leaves only this call's callback registered, so a previous pay call's
        // callback stops receiving results.
        BillingDispatcher.getInstance().clearListeners();
        BillingDispatcher.getInstance().addListener(payCall.getPayCallback());
        // Dispatch is deferred to the main thread; stateManager must already exist by then, which
        // withContext guarantees.
        mainHandler.post(() -> dispatchPay(payCall));
        return this;
    }

    @Override
    public void clear() {
        // Drops all listeners, the parked pay call and the queued detail queries; the billing
        // connection itself stays open.
        BillingDispatcher.getInstance().clearListeners();
        if (null != stateManager) {
            if (null != stateManager.pendingTask) {
                stateManager.pendingTask = null;
            }
            stateManager.pendingQueries.clear();
        }
    }

    /**
     * 开始支付
     */
    private void dispatchPay(@NonNull PayCall payCall) {
        // Only "subs" and "inapp" reach StateManager; any other pay type is dropped with no
        // callback.
        String type = payCall.getPayParam().getPayType();
        if ("subs".equals(type)
                || "inapp".equals(type)) {
            stateManager.addPayTask(payCall);
        }
    }

    /**
     * 支付结果
     *
     * @param success true 支付成功， false 支付失败
     */
    @Override
    public void onPayResult(PayParam payParam, boolean success, RepairStatus status, @NonNull PurchaseRecord purchase) {
        // Each PayListener callback forwards to the BillingDispatcher singleton, which holds the
        // listeners registered in withPayCall.
        BillingDispatcher.getInstance().onPayResult(payParam, success, status, purchase);
    }

    @Override
    public void onPurchased(PayParam payParam, Purchase purchase) {
        BillingDispatcher.getInstance().onPurchased(payParam, purchase);
    }

    @Override
    public void onError(PayParam payParam, int msg, int detailMsg, String detailMessage) {
        AppLogger.log("onPayFail, payStateCode = " + msg + ";detailCode = " + detailMsg);
        BillingDispatcher.getInstance().onError(payParam, msg, detailMsg, detailMessage);
    }

    @Override
    public GooglePayClient withQueryCall(QueryCall queryCall) {
        // StateManager runs the detail query at once when connected, otherwise queues it until the
        // connection finishes.
        stateManager.addQueryTask(queryCall);

        return this;
    }

    /**
     * 业务确认后，对订单进行确认或消耗
     *
     * @param productType 商品类型
     * @param sku         订单记录
     * @param call        回调
     */
    @Override
    public void launchPurchase(ProductType productType, PurchaseRecord sku, ActionCallback call) {
        AppLogger.log("4.bussiss confirm");
        // Acknowledges or consumes the recorded purchase after the business side has confirmed it,
        // logging with the record's order ID.
        acknowledge(productType, sku.getPurchase(), sku.getOrderId(), call);
    }

    @Override
    public GooglePayClient withContext(Context mainActivity) {
        // compareAndSet lets only the first caller initialize; concurrent or repeated calls return
        // without touching the existing client.
        if (initialized.compareAndSet(false, true)) {
            AppLogger.log("GooglePayClient: init()");
            try {
                final ConfigHolder instance = ConfigHolder.instance;
                instance.init(mainActivity);
                // An environment provider is required; throwing here reaches the catch, which
                // clears the flag and rethrows.
                if (instance.getEnvProvider() == null) {
                    throw new IllegalArgumentException("onEnvProvider must be set!");
                }
                // Registers purchaseListener, so every later purchase result from Play arrives at
                // onPurchasesUpdated.
                billingClient = BillingClientWrapper.newBuilder(mainActivity)
                        .setListener(purchaseListener)
                        .withDefaults().build();
                // StateManager starts a connection attempt from its constructor, so connecting
                // begins as soon as initialization succeeds.
                stateManager = new StateManager(billingClient);
            } catch (Throwable t) {
                initialized.set(false);
                // Rethrowing keeps the failure visible to the caller after the flag has been reset
                // for a retry.
                throw t;
            }
        }

        return this;
    }

    public void queryPurchases(final ProductType type, final PurchasesListener call) {
        // Every type other than SUBS, including both one-time kinds, is queried as "inapp".
        String value = type == ProductType.SUBS ?
                "subs" : "inapp";
        ProductQuery.Builder builder = ProductQuery.newBuilder();
        builder.setProductType(value);
        ProductQuery queryParams = builder.build();
        // The listener receives the purchase list whatever the response code; the code only
        // changes what is logged.
        billingClient.queryPurchases(queryParams, (billingResult, purchases) -> {
                    AppLogger.log("queryPurchasesAsync" + "(BillingClient.ProductType.SUBS) billingResult.getResponseCode(" + billingResult.getResponseCode() + ")");
                    if (billingResult.getResponseCode() == 0) {
                        if (purchases.isEmpty()) {
                            AppLogger.log("No Purchase list[querylist]!");
                        }

                        call.onPurchasesUpdated(purchases);
                    } else {
                        call.onPurchasesUpdated(purchases);
                    }
                }
        );
    }

    /**
     * 查询指定类型下已购买且自动续订的商品ID
     */
    public final void queryPurchaseByPayType(final String payType, final StringListCallback callback) {
        AppLogger.log("query Purchase, payType " + payType);
        // normalizeSkuType returns null for a type it does not know; the callback then gets an
        // empty list at once.
        String value = SkuUtils.normalizeSkuType(payType);
        final ArrayList<String> list = new ArrayList<>();
        if (null == value) {
            callback.onResult(list);
            return;
        }
        ProductQuery.Builder builder = ProductQuery.newBuilder();
        builder.setProductType(value);
        ProductQuery queryParams = builder.build();
        billingClient.queryPurchases(queryParams, (billingResult, purchases) -> {
                    if (billingResult.getResponseCode() == 0) {
                        if (purchases.isEmpty()) {
                            AppLogger.log("No Purchase list[from cache]!");
                            callback.onResult(list);
                        } else {
                            for (Purchase purchase : purchases) {
                                // Only purchases that are PURCHASED and auto-renewing count, and
                                // only the first product of each. Example: one pending and one
                                // active auto-renewing purchase yield a one-element list.
                                if (purchase != null
                                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                        && purchase.isAutoRenewing()) {
                                    list.add(purchase.getProducts().get(0));
                                }
                            }
                            callback.onResult(list);
                        }
                    } else {
                        // A failed query also yields an empty list, so callers cannot tell failure
                        // apart from owning nothing.
                        callback.onResult(list);
                    }
                }
        );
    }

    /**
     * 查询订阅和内购订单并进行补发
     *
     * @param onlyUnAck 只处理未确认的订单
     */
    @Override
    public void consume(final RepairCallback call, boolean onlyUnAck) {
        // Product ID to type map shared by both chained queries; subscriptions are queried first
        // and queryInappAck runs from inside this callback.
        final Map<String, String> map = new HashMap<>();
        ProductQuery.Builder builder = ProductQuery.newBuilder();
        builder.setProductType("subs");
        ProductQuery queryParams = builder.build();
        billingClient.queryPurchases(queryParams, (billingResult, purchases) -> {
                    List<Purchase> subsRecord = new ArrayList<>();
                    AppLogger.log("queryPurchasesAsync" + "(BillingClient.ProductType.SUBS) billingResult.getResponseCode(" + billingResult.getResponseCode() + ")");
                    if (billingResult.getResponseCode() == 0) {
                        if (purchases.isEmpty()) {
                            AppLogger.log("query BillingClient.ProductType.SUBS result purchase empty");
                        } else {
                            subsRecord.addAll(purchases);
                        }
                    } else {
                        // A subscription query error is reported, yet the chain still goes on to
                        // the one-time query, so the callback may see onError and later results
                        // too.
                        call.onError(billingResult.getResponseCode());
                    }
                    queryInappAck(call, subsRecord, map, onlyUnAck);
                }
        );
    }

    /**
     * Runs the one-time product query, merges its purchases after the subscription ones and hands
     * the combined list to repairOrders.
     */
    private void queryInappAck(final RepairCallback call, final List<Purchase> subsRecord,
                               final Map<String, String> map, final boolean onlyUnAck) {
        try {
            ProductQuery.Builder builder = ProductQuery.newBuilder();
            builder.setProductType("inapp");
            ProductQuery queryParams = builder.build();
            billingClient.queryPurchases(queryParams, (billingResult, purchases) -> {
                        List<Purchase> list = new ArrayList<>();
                        AppLogger.log("queryPurchasesAsync" + "(BillingClient.ProductType.INAPP) billingResult.getResponseCode(" + billingResult.getResponseCode() + ")");
                        if (billingResult.getResponseCode() == 0) {
                            if (purchases.isEmpty()) {
                                AppLogger.log("query BillingClient.ProductType.INAPP result purchase empty");
                            } else {
                                list.addAll(purchases);
                            }
                        } else {
                            call.onError(billingResult.getResponseCode());
                        }
                        // Subscription entries are written first, so a product ID present in both
                        // lists ends mapped to "inapp".
                        for (Purchase p : subsRecord) {
                            map.put(p.getProducts().get(0), ("subs"));
                        }
                        List<Purchase> orders = new ArrayList<>(subsRecord);
                        for (Purchase p : list) {
                            map.put(p.getProducts().get(0), ("inapp"));
                        }
                        orders.addAll(list);
                        // With nothing owned, onError(2000) fires and repairOrders returns
                        // immediately on the empty list, so no onSuccess follows.
                        if (orders.isEmpty()) {
                            call.onError(2000);
                        }
                        repairOrders(orders, call, onlyUnAck, map);
                    }
            );
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动时查询未确认的订单并进行补发
     */
    public final void repairOnStart() {
        // Called from onSetupFinished after each successful connection; it chains a subscription
        // query and a one-time query, then restores unacknowledged orders with no caller callback.
        final Map<String, String> map = new HashMap<>();
        ProductQuery.Builder builder = ProductQuery.newBuilder();
        builder.setProductType("subs");
        ProductQuery queryParams = builder.build();
        billingClient.queryPurchases(queryParams, (billingResult, purchases) -> {
                    List<Purchase> subsList = new ArrayList<>();
                    AppLogger.log("queryPurchasesAsync" + "(BillingClient.ProductType.SUBS) billingResult.getResponseCode(" + billingResult.getResponseCode() + ")");
                    // A failed subscription query is not reported; its list simply stays empty and
                    // the one-time query still runs.
                    if (billingResult.getResponseCode() == 0) {
                        if (purchases.isEmpty()) {
                            AppLogger.log("No sub list[repairOnStart]!");
                        } else {
                            subsList.addAll(purchases);
                        }
                    }

                    try {
                        for (Purchase purchase : subsList) {
                            map.put(purchase.getProducts().get(0), ("subs"));
                        }
                        ProductQuery.Builder builder1 = ProductQuery.newBuilder();
                        builder1.setProductType("inapp");
                        ProductQuery queryParams1 = builder1.build();
                        // Nested inside the first callback so the map already holds all
                        // subscription types before one-time entries are added.
                        billingClient.queryPurchases(queryParams1, (billingResult1, purchases1) -> {
                                    List<Purchase> list = new ArrayList<>();
                                    AppLogger.log("queryPurchasesAsync" + "(BillingClient.ProductType.INAPP) billingResult.getResponseCode(" + billingResult1.getResponseCode() + ")");
                                    if (billingResult1.getResponseCode() == 0) {
                                        if (purchases1.isEmpty()) {
                                            AppLogger.log("No inapp list[repairOnStart]!");
                                        } else {
                                            list.addAll(purchases1);
                                        }
                                    }

                                    for (Purchase p : list) {
                                        map.put(p.getProducts().get(0), ("inapp"));
                                    }
                                    List<Purchase> orders = new ArrayList<>(subsList);
                                    orders.addAll(list);
                                    // Subscription purchases come first in the merged list passed
                                    // to restoreOrders.
                                    restoreOrders(orders, map);

                                }
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        );
    }

    /**
     * 对支付订单进行补发
     */
    public final void repairOrders(final List<Purchase> orders, final RepairCallback call,
                                   final boolean onlyUnAck, final Map<String, String> skuTypeList) {
        // An empty input returns with no callback; callers handle that case themselves.
        if (orders.isEmpty()) {
            return;
        }
        final List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : orders) {
            // Keeps PURCHASED orders that are unacknowledged, or any purchased order when
            // onlyUnAck is false. Example: an acknowledged purchase is skipped with onlyUnAck true
            // and kept with it false.
            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && (!purchase.isAcknowledged() || !onlyUnAck)) {
                list.add(purchase);
            }
        }
        AppLogger.log("repair order count: " + list.size());
        // No candidates: onNoOrder is followed by onSuccess with an empty item list, so the
        // callback always completes on this path.
        if (list.isEmpty()) {
            call.onNoOrder();
            final RepairData data = new RepairData();
            data.setItems(new ArrayList<RepairDataItem>(0));
            call.onSuccess(data);
            return;
        }
        final List<TaskRunner<RepairDataItem>> taskList = new ArrayList<>();
        for (final Purchase purchase : list) {
            // Each purchase is checked in its own task on the I/O executor; whenAll waits for
            // every task before onRestoreResult builds one combined reply.
            final TaskRunner<RepairDataItem> task = TaskRunner.submit(
                    () -> buildRestoreRecord(purchase, onlyUnAck, skuTypeList, call),
                    TaskRunner.ioExecutor
            );
            taskList.add(task);
        }
        TaskRunner.whenAll(taskList).onSuccess(
                task -> onRestoreResult(call, task)
        );
    }

    /**
     * Runs the server check on the calling thread; deliverPurchase submits it to the I/O executor.
     */
    private static RepairValue queryPayRecord(AckModel param) throws Exception {
        return AckHelper.ack(param);
    }

    /**
     * Runs one purchase's server check inside an I/O task and returns a filled item when the
     * server accepts it, otherwise null.
     */
    private static RepairDataItem buildRestoreRecord(Purchase purchase, boolean onlyUnAck,
                                                     Map<String, String> skuTypeList, RepairCallback call) throws Exception {
        // The flag passed is 0 when only unacknowledged orders are repaired and 1 otherwise; the
        // type comes from the map by the purchase's first product, with empty string as order ID.
        AckModel param = PurchaseAckMapper.toAckModel(purchase, onlyUnAck ? 0 : 1,
                skuTypeList.get(purchase.getProducts().get(0)), "");
        RepairValue result = AckHelper.ack(param);
        // Index 0 means accepted; the status label is the returned sku and its count is that same
        // index, so it is 0 on this path.
        if (result != null && result.index == 0) {
            RepairStatus status = new RepairStatus();
            if (result.value != null) {
                status.setLabel(((RepairSkuInfo) result.value).sku);
                status.setCount(result.index);
            }
            PurchaseRecord record = new PurchaseRecord(param.order_id, param.product_id, param.purchase_token);
            RepairDataItem dataItem = new RepairDataItem();
            dataItem.setPurchase(purchase);
            dataItem.setPurchaseRecord(record);
            dataItem.setStatus(status);
            return dataItem;
        }
        if (result != null) {
            AppLogger.log("paycenter check code " + result.index);
        } else {
            AppLogger.log("paycenter check: result null");
        }
        // A rejected or missing result posts onError(-1) on the callback executor and returns
        // null, so the callback can get onError for one purchase and still get onSuccess for the
        // rest.
        TaskRunner.submit(
                () -> cancelPayCallback(call),
                TaskRunner.callbackExecutor
        );
        return null;
    }

    private static Object cancelPayCallback(RepairCallback call) throws Exception {
        call.onError(-1);
        return null;
    }

    /**
     * On error it only logs and the RepairCallback hears nothing more; otherwise null items from
     * rejected purchases are dropped before onSuccess.
     */
    private static Object onRestoreResult(RepairCallback call, TaskRunner<List<RepairDataItem>> task) throws Exception {
        if (task.getError() != null) {
            AppLogger.log("restore fail");
        } else {
            final List<RepairDataItem> dataList = new ArrayList<>();
            for (RepairDataItem item : task.getResult()) {
                if (item != null) {
                    dataList.add(item);
                }
            }
            final RepairData data = new RepairData();
            data.setItems(dataList);
            AppLogger.log("restore: " + data);
            call.onSuccess(data);
        }
        return null;
    }

    /**
     * Startup-only variant of repairOrders: unacknowledged purchases only, no caller callback, and
     * results go to the AdSdk.
     */
    public final void restoreOrders(final List<Purchase> orders, final Map<String, String> skuTypeList) {
        if (orders.isEmpty()) {
            return;
        }
        final List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : orders) {
            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && !purchase.isAcknowledged()) {
                list.add(purchase);
            }
        }
        AppLogger.log("restore orders count: " + list.size());
        final List<TaskRunner<RepairDataItem>> taskList = new ArrayList<>();
        for (final Purchase purchase : list) {
            final TaskRunner<RepairDataItem> task = TaskRunner.submit(
                    () -> restoreAppPurchase(purchase, skuTypeList),
                    TaskRunner.ioExecutor
            );
            taskList.add(task);
        }
        TaskRunner.whenAll(taskList).onSuccess(
                task -> onRestoreOrders(task)
        );
    }

    private static RepairDataItem restoreAppPurchase(Purchase purchase, Map<String, String> skuTypeList) throws Exception {
        AckModel param = PurchaseAckMapper.toAckModel(purchase, 0,
                skuTypeList.get(purchase.getProducts().get(0)), "");
        String obfuscatedAccountId = purchase.getAccountIdentifiers() != null ? purchase.getAccountIdentifiers().getObfuscatedAccountId() : "";
        if (OrderVerifier.isAppFormat(obfuscatedAccountId)) {
            AppLogger.log("App restore");
            RepairValue result = AckHelper.ack(param);
            if (result != null && result.index == 0) {
                RepairStatus status = new RepairStatus();
                if (result.value != null) {
                    status.setLabel(((RepairSkuInfo) result.value).sku);
                    status.setCount(result.index);
                }
                PurchaseRecord record = new PurchaseRecord(param.order_id, param.product_id, param.purchase_token);
                RepairDataItem dataItem = new RepairDataItem();
                dataItem.setPurchase(purchase);
                dataItem.setPurchaseRecord(record);
                dataItem.setStatus(status);
                return dataItem;
            }
        }
        return null;
    }

    /**
     * An error or zero accepted items only logs; otherwise the accepted items are passed to the
     * AdSdk when one is configured.
     */
    private static Object onRestoreOrders(TaskRunner<List<RepairDataItem>> task) throws Exception {
        if (task.getError() != null) {
            AppLogger.log("restore error");
            return null;
        }
        final List<RepairDataItem> dataList = new ArrayList<>();
        for (RepairDataItem item : task.getResult()) {
            if (item != null) {
                dataList.add(item);
            }
        }
        if (dataList.size() == 0) {
            AppLogger.log("restore = 0");
        } else {
            final RepairData data = new RepairData();
            data.setItems(dataList);
            AppLogger.log("restore data:" + data);
            final AdSdk adSdk = ConfigHolder.instance.getAdSdk();
            if (null != adSdk) {
                adSdk.onRestoreData(data);
            }
        }
        return null;
    }

    /**
     * 补发
     *
     * @param skuType 商品类型  订阅/内购
     */
    public final void requestServer(final String skuType, final String skuId, final boolean noConsume) {
        // Re-sends an owned purchase of one product to the server. An unknown type, a failed
        // query, no owned purchases or no match each report -101 with resume code 1.
        AppLogger.log("Request Server, payType = " + skuType);
        String value = SkuUtils.normalizeSkuType(skuType);
        if (null == value) {
            onError(buildOrderInfoWithCode(skuType, skuId, 1),
                    -101, 0, "\u6062\u590d\u8d2d\u4e70\u5931\u8d25");
            return;
        }
        ProductQuery.Builder builder = ProductQuery.newBuilder();
        builder.setProductType(value);
        ProductQuery queryParams = builder.build();
        // The query uses the normalized type, and the same value is the pay type passed to
        // deliverPurchase.
        billingClient.queryPurchases(queryParams, (billingResult, purchases) -> {
                    AppLogger.log("queryPurchasesAsync" + "(BillingClient.ProductType.SUBS) billingResult.getResponseCode(" + billingResult.getResponseCode() + ")");
                    if (billingResult.getResponseCode() == 0) {
                        if (purchases.isEmpty()) {
                            AppLogger.log("No Purchase list[Request]!");
                            onError(buildOrderInfoWithCode(skuType, skuId, 1), -101, 0, "\u6062\u590d\u8d2d\u4e70\u5931\u8d25");
                        } else {
                            boolean iscontain = false;
                            for (Purchase purchase : purchases) {
                                if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    // Every PURCHASED order of that product is delivered, not just
                                    // the first; isRealTime false skips onPurchased and noConsume
                                    // goes through as supportResume.
                                    if (!TextUtils.isEmpty(skuId) && skuId.equals(purchase.getProducts().get(0))) {
                                        iscontain = true;
                                        deliverPurchase(purchase, value, false, false, noConsume);
                                    }
                                }
                            }
                            if (!iscontain) {
                                onError(buildOrderInfoWithCode(skuType, skuId, 1), -101, 0, "\u6062\u590d\u8d2d\u4e70\u5931\u8d25");
                            }
                        }
                    } else {
                        onError(buildOrderInfoWithCode(skuType, skuId, 1), -101, 0, "\u6062\u590d\u8d2d\u4e70\u5931\u8d25");
                    }
                }
        );
    }

    /**
     * Despite the parameter name, callers pass a product ID. The key set is copied before
     * searching and the first type holding the ID wins; null means no detail query has returned
     * that product yet.
     */
    public final String findTypeByToken(String token) {
        final List<String> types = new ArrayList<>(skuTokens.keySet());
        for (String type : types) { // subs | inapp
            if (!TextUtils.isEmpty(type)) {
                final Set<String> cachedTokens = skuTokens.get(type);
                if (null != cachedTokens && cachedTokens.contains(token)) {
                    return type;
                }
            }
        }
        return null;
    }

    /**
     * Receives every purchase update from Play; a success code with a non-null list walks the
     * purchases, anything else is treated as a failure.
     */
    private void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        if (code == 0
                && purchases != null) {
            for (final Purchase purchase : purchases) {
                // The first product ID is what gets looked up in skuTokens to find the purchase's
                // type.
                final String token = purchase.getProducts().get(0);
                final String payType = findTypeByToken(token);
                int state = purchase.getPurchaseState();
                if (state == Purchase.PurchaseState.PURCHASED) {
                    // No known type means no details were cached for this product. After the
                    // payload passes verifyOrder, details are queried under both types and the
                    // purchase is delivered under each type whose query succeeds.
                    if (TextUtils.isEmpty(payType)) {
                        String developerPayload = purchase.getAccountIdentifiers() != null
                                ? purchase.getAccountIdentifiers().getObfuscatedAccountId() : "";
                        if (!OrderVerifier.verifyOrder(developerPayload)) {
                            // 未校验通过的购买，过滤掉不上报后台处理。
                            continue;
                        }
                        queryThenRun("subs", token, () -> deliverPurchase(purchase, "subs", true, true, false));
                        queryThenRun("inapp", token, () -> deliverPurchase(purchase, "inapp", true, true, false));
                    } else {
                        deliverPurchase(purchase, payType, true, true, false);
                    }
                } else if (state == Purchase.PurchaseState.PENDING) {
                    AppLogger.log("purchasesUpdated sku: " + token + " PENDING");
                    onError(null, -103, code, billingResult.getDebugMessage());
                }
            }
        } else {
            // Response code 7 is ITEM_ALREADY_OWNED; during a resume request it re-sends the last
            // launched product with noConsume true. Any other code, including OK with a null list,
            // goes to onError.
            boolean currentRequest = restoreMode;
            AppLogger.log("purchasesUpdated: " + currentRequest + "; code = " + code);
            if (code == 7 && currentRequest) {
                requestServer(payType, sku, true);
            } else {
                onError(null, code, code, billingResult.getDebugMessage());
            }
        }
    }

    /**
     * Builds a one-product QueryCall for the given type and runs the runnable only if that query
     * reports success.
     */
    public final void queryThenRun(
            @NonNull String productType,
            @NonNull String productId,
            @NonNull Runnable runnable
    ) {
        final ArrayList<String> productIds = new ArrayList<>(1);
        productIds.add(productId);
        new QueryCall.Builder()
                .setQueryParam(buildProductQuery(productType, productIds))
                .setQueryCallback((queryParam, success, products) -> runIfSuccess(runnable, queryParam, success, products))
                .build()
                .query();
    }

    private static void runIfSuccess(
            Runnable runnable,
            @SuppressWarnings("unused") QueryParam queryParam,
            boolean success,
            @SuppressWarnings("unused") List products
    ) {
        if (success) {
            runnable.run();
        }
    }

    /**
     * A null call reports null details; otherwise the product ID is resolved first and the cached
     * details for the normalized type are returned, possibly null.
     */
    public final void queryPayResult(PayCall payCall, BillingCallback billingCallback) {
        if (null == payCall) {
            billingCallback.onBillingResult(null);
            return;
        }
        final String payType = SkuUtils.normalizeSkuType(payCall.getPayParam().getPayType());
        queryOrderDetails(payCall, id -> notifySkuDetail(billingCallback, payType, id));
    }

    private void notifySkuDetail(BillingCallback billingCallback, String payType, String id) {
        billingCallback.onBillingResult(getSkuDetail(payType, id));
    }

    /**
     * With resumePurchase == 1 the product is chosen from the owned auto-renewing products of that
     * type; otherwise the PayParam's product ID is passed straight through as a string.
     */
    public final void queryOrderDetails(final PayCall payCall, final StringCallback callback) {
        final PayParam payParam = payCall.getPayParam();
        if (payParam.getResumePurchase() == 1) {
            final PayloadBuilder payloadBuilder = payParam.getPayloadBuilder();
            queryPurchaseByPayType(payParam.getPayType(), list -> resolveAndDeliver(payParam, payloadBuilder, callback, list));
        } else {
            callback.onResult(SkuUtils.asString(payParam.getProductId()));
        }
    }

    private void resolveAndDeliver(
            PayParam payParam,
            PayloadBuilder payloadBuilder,
            StringCallback callback,
            List purchaseList
    ) {
        // Example with skuPicker: sku list ["m","y"] and owned ["y"] yields "y", the owned product
        // the caller also offers.
        final List<String> productId = payParam.getSkuList();
        payloadBuilder = payloadBuilder != null
                ? payloadBuilder
                : skuPicker;
        callback.onResult(payloadBuilder.buildPayload(productId, purchaseList));
    }

    public final void deliverPurchase(final Purchase purchase, final String payType, final boolean autoAck,
                                      final boolean isRealTime, final boolean supportResume) {
        // Null purchases, an empty type and anything not PURCHASED are ignored silently.
        if (purchase == null || TextUtils.isEmpty(payType) || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        final String developerPayload = purchase.getAccountIdentifiers() != null ? purchase.getAccountIdentifiers().getObfuscatedAccountId() : "";
        if (isRealTime) {
            // Real-time updates notify listeners of the raw purchase before the server check
            // starts.
            onPurchased(buildOrderInfo(payType, purchase.getProducts().get(0)), purchase);
        }
        // The resume state recorded for this product; onPayResult(PayCall, ProductDetails) stores
        // it and onConfirmResult resets it to 0. When it is not 1, the payload must pass
        // verifyOrder, except for subscriptions with supportResume.
        int payState = PayRecorder.getPayState(payType, purchase.getProducts().get(0));
        if (payState != 1) {
            if ("subs".equals(payType) && !supportResume) {
                if (!OrderVerifier.verifyOrder(developerPayload)) {
                    return;
                }
            } else if ("inapp".equals(payType) && !OrderVerifier.verifyOrder(developerPayload)) {
                return;
            }
        }
        // Continues if the purchase is unacknowledged, a resume is in progress, or supportResume
        // is set. Example: an acknowledged "inapp" purchase with state 0 and supportResume false
        // stops here with no callback.
        if (!purchase.isAcknowledged() || payState == 1 || supportResume) {
            AppLogger.log("1.Google pay finish");
            // The order ID is the field from the latest withPayCall, not one tied to this
            // particular purchase.
            final AckModel params = PurchaseAckMapper.toAckModel(purchase, payState, payType, orderId);
            final TaskRunner<RepairValue> riskTask = TaskRunner.submit(
                    () -> queryPayRecord(params),
                    TaskRunner.ioExecutor
            );
            // The server result is handled on the callback executor; a failed task never reaches
            // onConfirmResult, so nothing is reported in that case.
            riskTask.onSuccessOn(
                    task -> onConfirmResult(params, purchase, payType, payState, task),
                    TaskRunner.callbackExecutor
            );
        }
    }

    /**
     * Turns the server reply into a pay result. A null reply ends without notifying anyone; index
     * 0 counts as billing success.
     */
    private Object onConfirmResult(
            final AckModel model,
            final Purchase purchase,
            final String payType,
            final int payState,
            final TaskRunner<RepairValue> task
    ) throws Exception {
        final RepairValue result = task.getResult();
        if (result == null) {
            return null;
        }
        boolean isBilling = result.index == 0;
        RepairStatus status = new RepairStatus();
        if (result.value != null) {
            status.setLabel(((RepairSkuInfo) result.value).sku);
            status.setCount(result.index);
        }
        PurchaseRecord purchaseRecord = new PurchaseRecord(model.order_id, model.product_id, model.purchase_token);
        purchaseRecord.setPurchase(purchase);
        final String token = purchase.getProducts().get(0);
        // Clears the stored resume state so later deliveries of this product need payload
        // verification again.
        PayRecorder.record(payType, token, 0);
        // The PayParam carries the state read before the reset as its resume code, so listeners
        // can tell a resumed purchase from a new one.
        PayParam payParam = buildOrderInfoWithCode(model._payType, model.product_id, payState);
        onPayResult(payParam, isBilling, status, purchaseRecord);
        return null;
    }

    /**
     * Consume for consumable one-time products, acknowledge for non-consumables and subscriptions;
     * any other type gets no call and no callback.
     */
    public final void acknowledge(
            ProductType productType,
            Purchase purchase,
            final String orderId,
            final ActionCallback callback
    ) {
        final String token = purchase.getPurchaseToken();
        if (ProductType.INAPP_CONSUME.equals(productType)) {
            AppLogger.log("INAPP_CONSUME: " + orderId + " acking ...");
            final ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(token)
                    .build();
            billingClient.consumeAsync(consumeParams,
                    (billingResult, s) -> onConsumeAck(purchase, callback, orderId, billingResult, s)
            );
        } else if (ProductType.INAPP_NON_CONSUME.equals(productType)) {
            AppLogger.log("INAPP_NON_CONSUME: " + orderId + " acking...");
            final AcknowledgeParams params = AcknowledgeParams.newBuilder()
                    .setPurchaseToken(token)
                    .build();
            billingClient.acknowledgePurchase(params,
                    billingResult -> onNonConsumeAck(purchase, callback, orderId, billingResult)
            );
        } else if (ProductType.SUBS.equals(productType)) {
            AppLogger.log("SUBS " + orderId + " acking ...");
            final AcknowledgeParams params = AcknowledgeParams.newBuilder()
                    .setPurchaseToken(token)
                    .build();
            onSubsAck(purchase, callback, orderId, params);
        }
    }

    /**
     * Same acknowledge path as non-consumables, with logging labelled for subscriptions.
     */
    private void onSubsAck(
            Purchase purchase,
            ActionCallback callback,
            String orderId,
            AcknowledgeParams params
    ) {
        billingClient.acknowledgePurchase(params, billingResult -> {
            int responseCode = billingResult.getResponseCode();
            if (responseCode == 0) {
                onAckSuccess(purchase, callback);
                AppLogger.log("Google Play SUBS ack success: " + orderId);
            } else {
                onAckFail(responseCode, purchase, callback);
                AppLogger.log("Google Play SUBS ack fail: " + orderId + ", code = " + billingResult.getResponseCode());
            }
        });
    }

    private void onNonConsumeAck(
            Purchase purchase,
            ActionCallback callback,
            String orderId,
            BillingResult billingResult
    ) {
        // Code 0 means the acknowledge went through; any other code is passed to the caller's
        // onFailure.
        int responseCode = billingResult.getResponseCode();
        if (responseCode == 0) {
            onAckSuccess(purchase, callback);
            AppLogger.log("Google Play INAPP_NON_CONSUME ack success: " + orderId);
        } else {
            onAckFail(responseCode, purchase, callback);
            AppLogger.log("Google Play INAPP_NON_CONSUME ack fail: " + orderId + ", code = " + billingResult.getResponseCode());
        }
    }

    private void onConsumeAck(
            Purchase purchase,
            ActionCallback callback,
            String orderId,
            BillingResult billingResult,
            String s
    ) {
        // Consume follows the same success rule; the token string Play returns is not needed here.
        int responseCode = billingResult.getResponseCode();
        if (responseCode == 0) {
            onAckSuccess(purchase, callback);
            AppLogger.log("Google Play ack CONSUME: " + orderId);
        } else {
            onAckFail(responseCode, purchase, callback);
            AppLogger.log("Google Play ack CONSUME fail: " + orderId + ", code = " + billingResult.getResponseCode());
        }
    }

    /**
     * A null callback is ignored, so acknowledging with no callback is allowed.
     */
    public final void onAckSuccess(Purchase purchase, ActionCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public final void onAckFail(int responseCode, Purchase purchase, ActionCallback callback) {
        if (callback != null) {
            callback.onFailure(responseCode);
        }
    }

    /**
     * 根据商品详情发起支付，恢复购买时改为向服务端补发
     */
    public final void onPayResult(PayCall call, @NonNull ProductDetails details) {
        final int resumePurchase = call.getPayParam().getResumePurchase();
        PayRecorder.record(call.getPayParam().getPayType(), details.getProductId(), resumePurchase);
        final PayListener payCallback = call.getPayCallback();
        restoreMode = resumePurchase == 1;
        // A resume asks the server to re-send the owned purchase instead of opening a purchase
        // screen.
        if (resumePurchase == 1) {
            requestServer(call.getPayParam().getPayType(), details.getProductId(), false);
        } else {
            // A finishing activity gets no billing flow and no callback.
            if (!call.getActivity().isFinishing()) {
                final String payType = details.getProductType();
                final String productId = details.getProductId();
                final String uid = call.getAccountId();
                final String sdkParam = call.getSdkParam();
                call.getExtras();
                showBillingFlow(payType, productId, uid, sdkParam, null,
                        call.getActivity(), payCallback
                );
            }
        }
    }

    /**
     * Launches the purchase screen from cached details; with nothing cached it only logs, and
     * callers must fetch details first.
     */
    public final void showBillingFlow(String payType, String productId, String accountId, String obfuscatedId, PayExtras extras, Activity activity, PayListener listener) {
        ProductDetails details = getSkuDetail(payType, productId);
        if (details == null) {
            AppLogger.log("google pay, detail is null, sku = " + productId + ", type = " + payType);
            return;
        }
        List<ProductDetails.SubscriptionOfferDetails> prices = details.getSubscriptionOfferDetails();
        // A subscription launches with its first offer's token; a one-time product has no offers
        // and launches without one. Other details only log.
        boolean hasOffer = prices != null && !prices.isEmpty();
        if (hasOffer || "inapp".equals(details.getProductType())) {
            String offerToken = hasOffer ? prices.get(0).getOfferToken() : null;

            BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(details)
                    .setOfferToken(offerToken)
                    .build();
            ArrayList<BillingFlowParams.ProductDetailsParams> paramsList = new ArrayList<>();
            paramsList.add(productParams);
            // Saved only when a flow is actually launched, for the already-owned handling in
            // onPurchasesUpdated.
            this.payType = payType;
            this.sku = productId;
            AppLogger.log("no Flow Show");

            BillingFlowParams.Builder builder = BillingFlowParams
                    .newBuilder()
                    .setProductDetailsParamsList(paramsList)
                    .setObfuscatedAccountId(accountId)
                    .setObfuscatedProfileId(obfuscatedId);
            BillingFlowParams flowParams = builder.build();
            // The launch code is only logged; the purchase outcome arrives later through
            // purchaseListener.
            BillingResult billingResult = billingClient.launchBillingFlow(activity, flowParams);
            AppLogger.log("show pay, code = " + billingResult.getResponseCode());
        } else {
            AppLogger.log("google pay, OfferToken null");
        }
    }

    public final PayParam buildOrderInfo(String payType, String product_id) {
        return new PayParam.Builder()
                .setPayType(payType)
                .setProductId(product_id)
                .build();
    }

    /**
     * The code is stored as the PayParam's resume-purchase value, which listeners read as the
     * resume state.
     */
    public final PayParam buildOrderInfoWithCode(String payType, String product_id, int code) {
        return new PayParam.Builder()
                .setPayType(payType)
                .setProductId(product_id)
                .setResumePurchase(code)
                .build();
    }

    public final QueryParam buildProductQuery(String key, List<String> skus) {
        return new QueryParam.Builder()
                .setProductType(key)
                .setProductIds(skus)
                .build();
    }

    /**
     * The key uses the details' own product type, so getSkuDetail finds them only when called with
     * the same type string.
     */
    public final void putSkuDetail(ProductDetails details) {
        if (details != null) {
            final String key = SkuUtils.buildSkuKey(details.getProductType(), details.getProductId());
            skuDetails.put(key, details);
        }
    }

    public final ProductDetails getSkuDetail(final String payType, final String productId) {
        final String key = SkuUtils.buildSkuKey(payType, productId);
        return skuDetails.get(key);
    }

    /**
     * 管理 Google Play 的连接状态、重连，以及等待中的支付/查询任务。
     */
    public class StateManager {
        /**
         * Consecutive reconnect attempts; reset to 0 on a successful connection and by
         * checkConnection once the limit of maxRetryCount (3) is reached.
         */
        public int retryCount;
        /**
         * The single pay call waiting for product details or a connection; a newer call replaces
         * it.
         */
        public PayCall pendingTask;
        /**
         * connecting and connected together keep connect from starting a second connection while
         * one is open or in progress.
         */
        public boolean connecting = false;
        public boolean connected = false;
        public final long maxRetryCount = 3L;
        /**
         * Delay in milliseconds before each automatic reconnect.
         */
        public final long retryDelay = 5000L;
        public final Runnable retryRunnable;
        /**
         * Detail queries made while disconnected; processPendingQueries runs them all after
         * connecting and then empties the list.
         */
        public final ArrayList<QueryCall> pendingQueries;
        public final BillingStateListener stateListener;
        public final BillingClientWrapper billingClient;

        public StateManager(BillingClientWrapper client) {
            retryRunnable = () -> connect("retry");
            pendingQueries = new ArrayList<>();
            stateListener = new BillingStateListener() {
                @Override
                public void onSetupFinished(@NonNull BillingResult billingResult) {
                    // Code 0 means connected: startup repair runs, counters reset, the AdSdk is
                    // told, then queued queries run.
                    int code = billingResult.getResponseCode();
                    if (code == 0) {
                        GooglePayClient.this.repairOnStart();
                        AppLogger.log("google pay connected");
                        retryCount = 0;
                        connected = true;
                        connecting = false;
                        final ConfigHolder holder = ConfigHolder.instance;
                        if (holder.getAdSdk() != null) {
                            try {
                                holder.getAdSdk().onConnected();
                            } catch (Throwable ignored) {
                                // 回调方的异常不影响连接流程
                            }
                        }
                        processPendingQueries();
                    } else {
                        // A failed setup reports -1 to listeners and then goes through
                        // onDisconnected to schedule a retry.
                        GooglePayClient.this.onError(null, -1, code, "google pay connect fail = " + billingResult.getDebugMessage());
                        AppLogger.log("google pay connect fail, retry after 5s, code = " + code + ", msg = " + billingResult.getDebugMessage());
                        onDisconnected();
                    }
                }

                @Override
                public void onDisconnected() {
                    connected = false;
                    connecting = false;
                    // Example: three failures in a row post retries at 5 s each; the fourth
                    // failure, with retryCount at 3, stops retrying until checkConnection resets
                    // the count.
                    if (retryCount < maxRetryCount) {
                        AppLogger.log("google pay retry ====");
                        retryCount++;
                        // Removing first keeps at most one retry pending on the handler.
                        mainHandler.removeCallbacks(retryRunnable);
                        mainHandler.postDelayed(retryRunnable, retryDelay);
                    } else {
                        AppLogger.log("google pay retry timeout ----");
                    }
                }
            };
            billingClient = client;
            // Built before the null check, so a null client throws only after the listener exists;
            // a valid client starts connecting immediately.
            if (client == null) {
                throw new RuntimeException("GooglePayStateManager init, billingClient must not be Null!");
            }
            checkConnection("init");
        }

        /**
         * A resume with no owned product reports -101. Uncached details trigger a query under the
         * raw pay type and park the call; cached details launch it when connected, otherwise the
         * call is parked and a connection started.
         */
        private void onPayProductResolved(PayCall payCall, PayListener callback, String productId) {
            if (payCall.getPayParam().getResumePurchase() == 1 && TextUtils.isEmpty(productId)) {
                if (callback != null) {
                    callback.onError(payCall.getPayParam(), -101, 0, "restore order id not found");
                }
                checkConnection("addPayTask - 1");
                return;
            }
            String type = payCall.getPayParam().getPayType();
            ProductDetails details = getSkuDetail(SkuUtils.normalizeSkuType(type), productId);
            if (details == null) {
                ArrayList<String> productIds = new ArrayList<>();
                productIds.add(productId);
                QueryParam queryParam = new QueryParam.Builder()
                        .setProductType(type)
                        .setProductIds(productIds)
                        .build();
                addQueryTask(new QueryCall.Builder().setQueryParam(queryParam).build());
                // Parked here; onProductDetailsResult calls checkWaitingTask, which resumes this
                // call once details are cached.
                pendingTask = payCall;
            } else if (connected) {
                onPayResult(payCall, details);
                pendingTask = null;
            } else {
                pendingTask = payCall;
                checkConnection("addPayTask - 2");
            }
        }

        /**
         * Null details leave the call parked for a later detail result.
         */
        private void processWaitingTask(ProductDetails details) {
            AppLogger.log("process waiting task, sku = " + details);
            if (details != null) {
                onPayResult(pendingTask, details);
                pendingTask = null;
            }
        }

        /**
         * Success needs code 0 and at least one result. Each returned product is cached and
         * indexed by type, and the parked pay call is retried on every OK reply, even an empty
         * one.
         */
        private void onProductDetailsResult(QueryCall queryCall, BillingResult billingResult, List<ProductDetails> detailsList) {
            int code = billingResult.getResponseCode();
            String message = billingResult.getDebugMessage();
            AppLogger.log("google payquery sku result, code\uff1a" + code + ", msg: " + message);
            boolean success = false;
            if (code == 0) {
                if (detailsList.size() > 0) {
                    success = true;
                }
                for (ProductDetails details : detailsList) {
                    putSkuDetail(details);
                    Set<String> productIds = skuTokens.get(details.getProductType());
                    if (productIds == null) {
                        productIds = new HashSet<>();
                        skuTokens.put(details.getProductType(), productIds);
                    }
                    productIds.add(details.getProductId());
                }
                checkWaitingTask();
            }
            if (!success) {
                // A failed or empty query reports -102 to the global listeners as well as to the
                // query's own callback.
                GooglePayClient.this.onError(null, -102, -102, message);
            }
            if (queryCall.getQueryCallback() != null) {
                queryCall.getQueryCallback().onProductDetails(queryCall.getQueryParam(), success, detailsList);
            }
            AppLogger.log("google pay query product result = " + success + ", type = " + queryCall.getQueryParam().getProductType());
        }

        public void addPayTask(PayCall payCall) {
            // A null call or finishing activity only prompts a reconnect and gets no callback.
            if (payCall != null && !payCall.getActivity().isFinishing()) {
                final PayListener callback = payCall.getPayCallback();
                // Not connected: the caller gets -1 at once; a one-time purchase stops there,
                // while a subscription still resolves its product and may be parked until the
                // connection succeeds.
                if (!connected) {
                    if (callback != null) {
                        callback.onError(null, -1, -1, "google pay, connect fail");
                    }
                    if ("inapp".equals(payCall.getPayParam().getPayType())) {
                        return;
                    }
                }
                queryOrderDetails(payCall, productId -> onPayProductResolved(payCall, callback, productId));
            } else {
                checkConnection("addPayTask - 3");
            }
        }

        public void addQueryTask(QueryCall queryCall) {
            // Starting a connection first means a queued query runs from processPendingQueries
            // once setup finishes.
            checkConnection("addQueryTask");
            if (connected) {
                queryProducts(queryCall);
            } else if (!pendingQueries.contains(queryCall)) {
                pendingQueries.add(queryCall);
            }
        }

        /**
         * Does nothing while connected or connecting; any pending retry is removed before a fresh
         * attempt. Exceptions from startConnection are only logged.
         */
        public final void connect(String from) {
            if (!connected && !connecting) {
                connecting = true;
                AppLogger.log("google pay, connecting ... @ " + from);
                mainHandler.removeCallbacks(retryRunnable);
                try {
                    billingClient.startConnection(stateListener);
                } catch (Exception e) {
                    AppLogger.log("startConnection fail = " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        /**
         * Drops the parked call if its activity is finishing, then resolves its product and looks
         * up details; a null lookup keeps it parked.
         */
        public final void checkWaitingTask() {
            PayCall task = pendingTask;
            if (task != null && task.getActivity().isFinishing()) {
                pendingTask = null;
            }
            PayCall waiting = pendingTask;
            if (waiting != null) {
                queryPayResult(waiting, details -> processWaitingTask(details));
            } else {
                AppLogger.log("no waiting task");
            }
        }

        public final void queryProducts(QueryCall queryCall) {
            // Makes sure the type has a set in skuTokens before results arrive, so later lookups
            // find at least an empty set.
            if (skuTokens.get(queryCall.getQueryParam().getProductType()) == null) {
                skuTokens.put(queryCall.getQueryParam().getProductType(), new HashSet<>());
            }
            ArrayList<String> productIds = new ArrayList<>(queryCall.getQueryParam().getProductIds());
            ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>();
            // Each ID becomes its own Product entry with the query's type, and all are sent in one
            // details request.
            for (String productId : productIds) {
                QueryProductDetailsParams.Product.Builder builder = QueryProductDetailsParams.Product.newBuilder();
                builder.setProductId(productId);
                builder.setProductType(queryCall.getQueryParam().getProductType());
                products.add(builder.build());
            }
            QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
            paramsBuilder.setProductList(products);
            billingClient.queryProductDetailsAsync(paramsBuilder.build(),
                    (billingResult, detailsList) -> onProductDetailsResult(queryCall, billingResult, detailsList));
        }

        /**
         * Runs every queued query, clears the list, then retries the parked pay call with whatever
         * details are already cached.
         */
        public void processPendingQueries() {
            for (QueryCall queryCall : pendingQueries) {
                if (queryCall != null) {
                    queryProducts(queryCall);
                }
            }
            pendingQueries.clear();
            checkWaitingTask();
        }

        public void checkConnection(String from) {
            // Once automatic retries are used up, a new caller request resets the count so another
            // round of three retries can follow.
            if (retryCount >= maxRetryCount) {
                retryCount = 0;
            }
            connect(from);
        }
    }
}
