/*
 * Builds and launches one purchase request. The Builder collects the parameter, listener, activity
 * and account strings. build checks the required ones, parses a numeric uid from the account id
 * and stores it in ConfigHolder before creating the call. pay then hands the call to the PayClient
 * taken from PayManager at construction time, on TaskRunner's executor, or reports error -100 to
 * the listener if no client was registered.
 */
package paysdk;

import tasks.TaskRunner;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import paycore.AppLogger;
import paycore.ConfigHolder;
import paymanager.PayManager;

import java.lang.ref.WeakReference;
import java.util.Objects;

public final class PayCall {
    public final PayParam payParam;
    public final PayListener payCallback;
    /**
     * Held weakly so a pending call does not keep the activity alive; getActivity returns null
     * once the activity has been collected.
     */
    public final WeakReference<Activity> activityRef;
    public final String accountId;
    public final String sdkParam;
    public final String uidBusiness;
    public final PayClient payClient;

    public PayCall(Builder builder) {
        this.payParam = Builder.getPayParam(builder);
        this.payCallback = Builder.getPayCallback(builder);
        this.activityRef = new WeakReference<>(Builder.getActivity(builder));
        Builder.getExtras(builder);
        this.accountId = Builder.getAccountId(builder);
        this.sdkParam = Builder.getSdkParam(builder);
        this.uidBusiness = Builder.getUidBusiness(builder);
        // Read once here, so a client registered with PayManager after construction is not seen by
        // this call.
        this.payClient = PayManager.INSTANCE.getPayClient();
    }

    /**
     * 支付流程
     */
    public void pay() {
        // With no client, the listener gets -100 for both error codes and nothing is scheduled;
        // with a null listener the failure is only logged.
        if (payClient == null) {
            AppLogger.log("payClient is null, not init");
            if (payCallback != null) {
                payCallback.onError(payParam, -100, -100, "payClient is null, not init");
            }
            return;
        }
        AppLogger.log("call pay");
        // doPay returns null, so the scheduled task carries no value.
        TaskRunner.call(this::doPay, TaskRunner.EXECUTOR);
    }

    /**
     * Runs on TaskRunner's executor; payClient is non-null here because pay returns early
     * otherwise.
     */
    private Object doPay() throws Exception {
        payClient.withPayCall(this);
        return null;
    }

    public PayExtras getExtras() {
        return null;
    }

    public PayParam getPayParam() {
        return payParam;
    }

    public PayListener getPayCallback() {
        return payCallback;
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public String getSdkParam() {
        return sdkParam;
    }

    public String getAccountId() {
        return accountId;
    }


    /**
     * Mutable collector whose static getters feed the PayCall constructor; setters return the
     * builder for chaining.
     */
    public static class Builder {
        public PayParam payParam;
        public PayListener payCallback;
        public Activity activity;
        public String accountId;
        public String sdkParam;
        public String uidBusiness;

        public Builder() {}

        public static PayParam getPayParam(Builder builder) {
            return builder.payParam;
        }

        public static PayListener getPayCallback(Builder builder) {
            return builder.payCallback;
        }

        public static Activity getActivity(Builder builder) {
            return builder.activity;
        }

        public static PayExtras getExtras(Builder builder) {
            Objects.requireNonNull(builder);
            return null;
        }

        public static String getAccountId(Builder builder) {
            return builder.accountId;
        }

        public static String getSdkParam(Builder builder) {
            return builder.sdkParam;
        }

        public static String getUidBusiness(Builder builder) {
            return builder.uidBusiness;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setPayCallback(PayListener payCallback) {
            this.payCallback = payCallback;
            return this;
        }

        public Builder setPayParam(PayParam payParam) {
            this.payParam = payParam;
            return this;
        }

        /**
         * Null or empty ids are rejected here, but if this setter is never called, build fails
         * with a NullPointerException from parseUid.
         */
        public PayCall.Builder setAccountId(@NonNull String accountId) {
            if (TextUtils.isEmpty(accountId)) {
                throw new IllegalArgumentException("accountId can't be empty!");
            }
            this.accountId = accountId;
            return this;
        }

        /**
         * 额外自定义的参数
         */
        public Builder setSdkParam(String sdkParam) {
            this.sdkParam = sdkParam;
            return this;
        }

        public PayCall.Builder setUidBusiness(String uidBusiness) {
            this.uidBusiness = uidBusiness;
            return this;
        }

        // accountId has the form "app,v1,<uid>"
        public final long parseUid() {
            // Example: 'app,v1,42' splits into three parts and returns 42; 'app,v1,' splits into
            // only two parts and is rejected, as are 'app,v1,0', 'app,v1,null' and 'app,v1,4,2',
            // and a non-numeric uid makes Long.parseLong throw NumberFormatException.
            boolean isV1 = accountId
                .startsWith("app,v1,");
            String[] splits = accountId
                .split(",");
            if (!isV1 || splits.length != 3) {
                throw new RuntimeException(
                    "PaySDK PayCall, accoundId illegal");
            }
            String uidString = splits[2];
            if ("null".equals(uidString) || "0".equals(uidString)) {
                throw new RuntimeException("PaySDK appUid not be null or 0");
            }
            return Long.parseLong(uidString);
        }

        /**
         * Checks run in this order, so the first missing field among payParam, activity and
         * uidBusiness decides the message; payCallback is not required, and accountId is checked
         * only through parseUid.
         */
        public PayCall build() {
            if (payParam == null) {
                throw new RuntimeException("PaySDK [PayCall] payParam not be null");
            } else if (activity == null) {
                throw new RuntimeException("PaySDK[PayCall] activity not be null");
            } else if (uidBusiness == null) {
                throw new RuntimeException("PaySDK [PayCall] uidBusiness not be null");
            }
            long uid = parseUid();
            // The uid is written to shared ConfigHolder state during build, so building a call
            // changes the global uid even if pay is never called.
            ConfigHolder.instance.setAppUid(uid);
            return new PayCall(this);
        }
    }
}
