/*
 * Holds two static lists of lowercase error-message fragments and maps a numeric platform id to
 * the short name that the bid-loss callbacks pass to the Pangle SDK. failureErrors is filled once
 * in a static initializer with fixed phrases covering timeouts, host and connection failures, TLS
 * errors, no-fill and ad-slot id problems. extraErrors starts empty.
 */
package ads.pangle;

import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import java.util.ArrayList;
import java.util.List;

public class PangleErrorUtils {
    /**
     * Entries are stored in lowercase. Some are whole messages and some are only leading
     * fragments, such as "failed to connect to". The final modifier fixes the list reference, not
     * its contents.
     */
    public static final List<String> failureErrors;
    public static final List<String> extraErrors;

    static {
        failureErrors = new ArrayList<>();
        failureErrors.add("the fill rate for this placement was restricted temporarily due to the low cpr");
        failureErrors.add("the bid price was lower than the floor price");
        failureErrors.add("unable to resolve host");
        failureErrors.add("timeout");
        failureErrors.add("the country/region is currently not supported by pangle");
        failureErrors.add("the number of returned ads was reduced due to the overwhelming stress on the server side. sporadic occurrences of this error are normal");
        failureErrors.add("request was not filled");
        failureErrors.add("failed to connect to");
        failureErrors.add("unable to parse tls packet header");
        failureErrors.add("read timed out");
        failureErrors.add("java.net.connectexception");
        failureErrors.add("java.net.unknownhostexception");
        failureErrors.add("javax.net.ssl.sslhandshakeexception");
        failureErrors.add("prohibit requesting ads");
        failureErrors.add("connection reset");
        failureErrors.add("hostname api16-access-gcp.pangle-b.io");
        failureErrors.add("hostname api16-access-sg.pangle.io not verified");
        failureErrors.add("ssl handshake timed out");
        failureErrors.add("connection closed");
        failureErrors.add("java.security.cert.certpathvalidatorexception");
        failureErrors.add("internal service error");
        failureErrors.add("invalid ad slot id");
        failureErrors.add("internal server error");
        failureErrors.add("unexpected end of stream on connection");
        failureErrors.add("gateway time-out");
        failureErrors.add("mismatch of ad slot id and app id or lack of app id");
    }

    static {
        // Starts empty and stays a mutable ArrayList, so other code may add entries.
        extraErrors = new ArrayList<>();
    }

    /**
     * Returns a fixed short name for ids 4, 7, 9, 11, 15 and 20, with 9 and 20 sharing one name.
     * Any other id falls back to OptAdPlatform's name for it. The lookup on the next line runs for
     * every id, even those the switch overrides. Example: id 20 returns the same string as id 9,
     * while id 3 returns whatever OptAdPlatform gives for 3.
     */
    public static String getPlatformName(int platformId) {
        String platFormName = OptAdPlatform.getPlatFormName(platformId);
        switch (platformId) {
            case 9:
            case 20:
                return "applovin";
            case 7:
                return "is";
            case 11:
                return "fan";
            case 15:
                return "tapjoy";
            case 4:
                return "admob";
            default:
                return platFormName;
        }
    }
}
