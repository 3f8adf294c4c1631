/*
 * Reports a completed purchase to the server and returns its reply, retrying on failure. ack
 * starts with three retries. ackWithRetry posts the model with the ack params from ConfigHolder on
 * the calling thread, and calls itself with one fewer retry when the reply index is 20001 or the
 * call throws. Once retries run out, a thrown error yields a fresh result with index -123, while a
 * 20001 reply is returned as is.
 */
package paysdk;

import androidx.annotation.Nullable;

import billing.repair.RepairSkuInfo;
import billing.repair.RepairValue;

import com.taldevex.paysdk.core.model.AckModel;

import payapi.ApiClient;
import paycore.AppLogger;
import paycore.ConfigHolder;

public class AckHelper {

    @Nullable
    public static RepairValue<RepairSkuInfo> ack(AckModel model) {
        return ackWithRetry(model, 3);
    }

    @Nullable
    public static RepairValue<RepairSkuInfo> ackWithRetry(AckModel model, int retryCount) {
        if (model == null) {
            return null;
        }
        AppLogger.log("2. ack GooglePay");
        RepairValue<RepairSkuInfo> result = null;
        try {
            //Server ACK
            result = ApiClient.getService().ack(ConfigHolder.instance.getAckParams(), model).execute().body();
            // Example: with retryCount 3, up to four calls are made in total, and a fourth 20001
            // reply falls through and is returned; exceptions draw on the same count.
            if (result != null && result.index == 20001 && retryCount > 0) {
                // An interrupt during this sleep lands in the catch below and is treated like a
                // network error, using up a retry.
                Thread.sleep(1000);
                AppLogger.log( "ack server error, retry");
                return ackWithRetry(model, retryCount - 1);
            }
            if (result != null) {
                if (result.index == 0) {
                    AppLogger.log( "pay " + model.product_id + " success, ack success");
                } else {
                    AppLogger.log( "pay " + model.product_id + " success, ack fail, code = " + result.index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (retryCount > 0) {
                AppLogger.log("ack server, net error, retry");
                return ackWithRetry(model, retryCount - 1);
            } else {
                AppLogger.log("pay " + model.product_id + " success, ack server fail: " + e.getMessage());
                // A null body is returned as null, but a failure on the last attempt yields a
                // non-null result marked with index -123.
                result = new RepairValue<>();
                result.index = -123;
            }
        }
        return result;
    }
}
