/*
 * Fans each PayListener callback out to every registered listener through one shared static
 * instance, in the order the listeners were added. addListener does not check for duplicates, so a
 * listener added twice receives each event twice. The loop re-reads size() on every pass, so a
 * listener added during dispatch is also called in that same pass. Because the list is
 * copy-on-write, clearListeners during dispatch ends the loop early rather than throwing a
 * concurrent-modification error.
 */
package billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;

import billing.repair.PurchaseRecord;
import billing.repair.RepairStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import paysdk.PayListener;
import paysdk.PayParam;

public class BillingDispatcher implements PayListener {

    public static final BillingDispatcher instance = new BillingDispatcher();
    public final List<PayListener> listeners = new CopyOnWriteArrayList();

    @Override
    public void onError(@Nullable PayParam payParam, int errorCode, int subErrorCode, String msg) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onError(payParam, errorCode, subErrorCode, msg);
        }
    }

    @Override
    public void onPayResult(PayParam payParam, boolean isPaySuccess, RepairStatus status, @NonNull PurchaseRecord record) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPayResult(payParam, isPaySuccess, status, record);
        }
    }

    @Override
    public void onPurchased(PayParam payParam, Purchase purchase) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPurchased(payParam, purchase);
        }
    }

    public static BillingDispatcher getInstance() {
        return instance;
    }

    public void addListener(PayListener payListener) {
        listeners.add(payListener);
    }

    public void clearListeners() {
        listeners.clear();
    }
}
