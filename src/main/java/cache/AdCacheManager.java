package cache;

import com.jalvator.ads.admob.AdmobFillRateInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.prefs.AdmobFillRateStore;

/**
 * The AdMob floor store, per ad unit: fill statistics per price segment (AdmobFillRateInstance,
 * kept in AdmobFillRateStore), the recent prices paid, the dynamic floor last set and the AB pairs
 * of dynamic-floor units.
 */
public class AdCacheManager {
    private static final int HISTORY_SIZE = 20;
    private static volatile AdCacheManager instance;

    private final Map<String, AdmobFillRateInstance> fillRates = new HashMap<>();
    private final Map<String, List<Double>> prices = new HashMap<>();
    private final Map<String, Double> dynamicFloors = new HashMap<>();
    private final Map<String, String> abTestPairs = new HashMap<>();
    private final Map<String, Integer> abTestSeeds = new HashMap<>();

    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    /** Starts keeping statistics of an AdMob unit (stored ones are read back). */
    public synchronized void register(String adId) {
        fillRate(adId);
    }

    private AdmobFillRateInstance fillRate(String adId) {
        AdmobFillRateInstance fillRate = fillRates.get(adId);
        if (fillRate == null) {
            fillRate = AdmobFillRateStore.getFillRateInstance(adId);
            if (fillRate == null) {
                fillRate = new AdmobFillRateInstance(adId);
            }
            fillRates.put(adId, fillRate);
        }
        return fillRate;
    }

    /** A load at this floor filled. */
    public synchronized void onLoadSuccess(String adId, double floor) {
        AdmobFillRateInstance fillRate = fillRate(adId);
        fillRate.onRequestSuccess(floor);
        AdmobFillRateStore.setFillRateInstance(adId, fillRate);
    }

    /** A load at this floor did not fill. */
    public synchronized void onLoadFailed(String adId, double floor) {
        AdmobFillRateInstance fillRate = fillRate(adId);
        fillRate.onRequestFailed(floor);
        AdmobFillRateStore.setFillRateInstance(adId, fillRate);
    }

    /** A price was paid (or probed) for the unit. */
    public synchronized void updatePaid(String adId, double ecpm) {
        List<Double> history = prices.get(adId);
        if (history == null) {
            history = new ArrayList<>();
            prices.put(adId, history);
        }
        history.add(ecpm);
        if (history.size() > HISTORY_SIZE) {
            history.remove(0);
        }
        AdmobFillRateInstance fillRate = fillRate(adId);
        fillRate.onPaidSuccess(ecpm);
        AdmobFillRateStore.setFillRateInstance(adId, fillRate);
    }

    /** The last price paid, 0 when none. */
    public synchronized double getLastEcpm(String adId) {
        List<Double> history = prices.get(adId);
        return history == null || history.isEmpty() ? 0 : history.get(history.size() - 1);
    }

    /** The price below which the given share of the recent prices lie, 0 when none. */
    public synchronized double getPercentileEcpm(String adId, double percentile) {
        List<Double> history = prices.get(adId);
        if (history == null || history.isEmpty()) {
            return 0;
        }
        List<Double> sorted = new ArrayList<>(history);
        Collections.sort(sorted);
        int index = (int) Math.floor(percentile * (sorted.size() - 1));
        return sorted.get(Math.max(0, Math.min(sorted.size() - 1, index)));
    }

    public synchronized void updateDynamicFloor(String adId, double floor) {
        dynamicFloors.put(adId, floor);
    }

    /** Pairs a test unit with the dynamic unit it is compared to, under the day's seed. */
    public synchronized void setAbTestPair(String testAdId, String dynamicAdId, int seed) {
        abTestPairs.put(testAdId, dynamicAdId);
        abTestSeeds.put(testAdId, seed);
    }
}
