/*
 * Holds either a plain or a bid Mintegral native handler and forwards release and view
 * registration to whichever one it holds.
 */
package ads.mintegral;

import android.view.View;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.MBNativeHandler;

public class NativeHandlerHolder {
    public MBNativeHandler handler;
    public MBBidNativeHandler bidHandler;

    public NativeHandlerHolder(MBNativeHandler handler) {
        this.handler = handler;
    }

    public NativeHandlerHolder(MBBidNativeHandler bidHandler) {
        this.bidHandler = bidHandler;
    }

    public void release() {
        // Nulling each field after release makes a second release do nothing; the bid handler is
        // released through bidRelease.
        if (handler != null) {
            handler.release();
            handler = null;
        }
        if (bidHandler != null) {
            bidHandler.bidRelease();
            bidHandler = null;
        }
    }

    public void registerView(View rootView, Campaign campaign) {
        // Attaches the campaign to the given view through the held handler; after release no
        // handler is left and nothing happens.
        if (handler != null) {
            handler.registerView(rootView, campaign);
        }
        if (bidHandler != null) {
            bidHandler.registerView(rootView, campaign);
        }
    }
}
