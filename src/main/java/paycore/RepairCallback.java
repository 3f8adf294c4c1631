package paycore;

import billing.repair.RepairData;

/**
 * Result of a repair (GooglePayClient.consume): orders re-sent to the server, none found, or an
 * error code.
 */
public interface RepairCallback {

    void onError(int code);

    void onNoOrder();

    void onSuccess(RepairData data);
}
