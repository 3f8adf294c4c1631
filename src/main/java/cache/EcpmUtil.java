package cache;

/**
 * AdMob price segments: prices are grouped in steps of 0.1 below 1, 0.5 below 10 and 1 above.
 */
public class EcpmUtil {

    private static double step(double ecpm) {
        if (ecpm < 1) {
            return 0.1;
        }
        return ecpm < 10 ? 0.5 : 1.0;
    }

    /** The segment (its lower bound) an eCPM falls in; at least 0.01. */
    public static double toPriceSeg(double ecpm) {
        if (ecpm <= 0.01) {
            return 0.01;
        }
        double step = step(ecpm);
        double seg = Math.floor(ecpm / step + 1e-9) * step;
        return Math.max(0.01, Math.round(seg * 100) / 100.0);
    }

    /** The segment above the given one. */
    public static double nextPriceSeg(double priceSeg) {
        double base = priceSeg <= 0.01 ? 0 : priceSeg;
        return toPriceSeg(base + step(base));
    }
}
