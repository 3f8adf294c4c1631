package paycore;

import billing.repair.RepairData;

/**
 * The host's hook for billing events: the store connected, and orders restored at start.
 */
public interface AdSdk {

    void onConnected();

    void onRestoreData(RepairData data);
}
