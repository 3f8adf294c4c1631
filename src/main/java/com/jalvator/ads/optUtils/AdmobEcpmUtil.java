/*
 * Keeps a rolling average of the last six eCPM values for each AdMob ad unit ID. The singleton
 * keeps AdmobEcpmBean objects in an in-memory map in front of AdmobEcpmStore. Each of the three
 * lookups checks the map, then the store, and otherwise creates and persists an empty bean, so the
 * first call for an ID reports 0 for both the average and the lowest value. calculateEcpm records
 * a value, recomputes the average and minimum, and writes the bean back to the store.
 */
package com.jalvator.ads.optUtils;

import androidx.annotation.Keep;

import com.jalvator.ads.admanager.log.AdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.prefs.AdmobEcpmStore;

@Keep
public class AdmobEcpmUtil {
    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile AdmobEcpmUtil instance;
    /**
     * Beans enter this map on the first lookup of their ID, whether it comes from the store or is
     * created fresh.
     */
    public Map<String, AdmobEcpmBean> admobEcpmMap = new HashMap<>();

    private AdmobEcpmUtil() {
    }

    public static AdmobEcpmUtil getInstance() {
        if (instance == null) {
            synchronized (AdmobEcpmUtil.class) {
                if (instance == null) {
                    instance = new AdmobEcpmUtil();
                }
            }
        }
        return instance;
    }

    public double calculateEcpm(String admobAdId, double ecpm) {
        AdmobEcpmBean admobEcpm = admobEcpmMap.get(admobAdId);
        if (admobEcpm == null) {
            admobEcpm = AdmobEcpmStore.getEcpmBean(admobAdId);
            if (admobEcpm == null) {
                admobEcpm = new AdmobEcpmBean(admobAdId);
                AdmobEcpmStore.setEcpmBean(admobAdId, admobEcpm);
            }
            admobEcpmMap.put(admobAdId, admobEcpm);
        }

        return admobEcpm.calculateEcpm(ecpm);
    }

    public double getEcpm(String admobAdId) {
        AdmobEcpmBean admobEcpm = admobEcpmMap.get(admobAdId);
        if (admobEcpm == null) {
            admobEcpm = AdmobEcpmStore.getEcpmBean(admobAdId);
            if (admobEcpm == null) {
                admobEcpm = new AdmobEcpmBean(admobAdId);
                AdmobEcpmStore.setEcpmBean(admobAdId, admobEcpm);
            }
            admobEcpmMap.put(admobAdId, admobEcpm);
        }

        return admobEcpm.getCurrentEcpm();
    }

    public double getShowedLowestEcpm(String admobAdId) {
        AdmobEcpmBean admobEcpm = admobEcpmMap.get(admobAdId);
        if (admobEcpm == null) {
            admobEcpm = AdmobEcpmStore.getEcpmBean(admobAdId);
            if (admobEcpm == null) {
                admobEcpm = new AdmobEcpmBean(admobAdId);
                AdmobEcpmStore.setEcpmBean(admobAdId, admobEcpm);
            }
            admobEcpmMap.put(admobAdId, admobEcpm);
        }

        return admobEcpm.getLowestEcpm();
    }

    @Keep
    public static class AdmobEcpmBean{

        /**
         * This is the window size. calculateEcpm uses the literal 6 for its ring index, so both
         * must change together.
         */
        public static final int TotalEcpmCount = 6;

        private String adId = "";
        private double lowestEcpm = 0;
        private double currentEcpm = 0;
        /**
         * Counts every value ever recorded, not just the ones in the window. It drives the ring
         * index.
         */
        private int setEcpmCount = 0;
        private final ArrayList<Double> ecpmList = new ArrayList<>();

        public AdmobEcpmBean(String adId){
            this.adId = adId;
        }

        private String getEcpmStr(ArrayList<Double> ecpmList){
            if(ecpmList == null || ecpmList.isEmpty()){
                return "";
            }
            StringBuilder str = new StringBuilder();
            for (double ecpm : ecpmList) {
                str.append(ecpm).append(",");
            }
            // Removes the trailing comma, so [1.0, 2.0] becomes "1.0,2.0".
            return str.substring(0, str.length() - 1);
        }

        public double calculateEcpm(double ecpm){
            // The first six calls append at positions 0 to 5. The seventh gets (7-1)%6 = 0 and
            // overwrites the oldest value.
            int position = ( ++setEcpmCount - 1) % 6;
            // This is a sentinel. When every value in the window is at or above 1.0E4, for example
            // [12000, 15000], lowestEcpm keeps its old value.
            double lowestTempEcpm = 1.0E4;

            if(ecpmList.size() < TotalEcpmCount){
                ecpmList.add(ecpm);
            } else {
                ecpmList.set(position, ecpm);
            }

            double totalEcpm = 0;
            for (double e : ecpmList) {
                if(e < lowestTempEcpm) {
                    lowestTempEcpm = e;
                }
                totalEcpm += e;
            }

            // The list always holds at least the value just added, so the size is never 0 here.
            // For example, [2, 4, 6] gives 4.0.
            currentEcpm = totalEcpm / ecpmList.size();

            if (lowestTempEcpm < 1.0E4 ){
                lowestEcpm = lowestTempEcpm;
            }

            // The bean is persisted after every recorded value, so the window survives a restart.
            AdmobEcpmStore.setEcpmBean(adId, this);

            AdLog.d("admob_ecpm", "Adid:" + this.adId + " 最近6次ECPM:" + getEcpmStr(this.ecpmList)  + " 平均:" + currentEcpm);

            return currentEcpm;
        }

        /**
         * Returns the minimum of the window values below 1.0E4, or 0 until such a value has been
         * recorded.
         */
        public double getLowestEcpm() {
            AdLog.d("admob_ecpm", "Adid:" + this.adId + " 获取最近6次展示成功最小的ECPM:" + this.lowestEcpm);
            return lowestEcpm;
        }

        public double getCurrentEcpm() {
            return currentEcpm;
        }
    }

}
