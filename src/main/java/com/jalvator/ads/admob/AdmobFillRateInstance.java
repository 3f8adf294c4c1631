/*
 * Tracks fill statistics per eCPM price segment for one ad id and uses them to choose a floor
 * price. Each request or paid event maps its eCPM onto a segment key through EcpmUtil.toPriceSeg.
 * On first use of a segment it creates an AdmobFillRatePriceBean for it, then records a success or
 * failure on that bean. getHighPriceSeg and getMidPriceSeg scan segments from highest to lowest
 * and return the first whose fill rate meets a threshold, falling back to 0.01. All methods share
 * one HashMap.
 */
package com.jalvator.ads.admob;

import androidx.annotation.Keep;

import com.jalvator.ads.admanager.log.AdLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cache.EcpmUtil;

/**
 * 管理填充率
 */
@Keep
public class AdmobFillRateInstance {

    private String adId;
    /**
     * Keys are boxed Double segment values, so a lookup only hits when toPriceSeg yields exactly
     * the same double; each segment owns one bean.
     */
    private Map<Double, AdmobFillRatePriceBean> fillRatePriceBeanMap = new HashMap<>();

    public AdmobFillRateInstance(String adId) {
        this.adId = adId;
    }

    /**
     * 清除所有底价数据
     */
    public void clearPrice() {
        if (fillRatePriceBeanMap != null) {
            fillRatePriceBeanMap.clear();
        }
    }

    /**
     * 判断是否有价格
     */
    public boolean hasPrice() {
        return fillRatePriceBeanMap != null && !fillRatePriceBeanMap.isEmpty();
    }

    /**
     * 获取最高价格段
     */
    public double getHighPriceSeg() {
        if (fillRatePriceBeanMap == null) {
            fillRatePriceBeanMap = new HashMap<>();
        }
        List<Double> keys = new ArrayList<>(fillRatePriceBeanMap.keySet());
        // The comparator returns 1 when d2 is larger, which gives descending order, so the scan
        // below meets the highest segment first.
        Collections.sort(keys, new Comparator<Double>() {
            @Override
            public int compare(Double d1, Double d2) {
                if (d2 - d1 > 0) {
                    return 1;
                } else if (d2 - d1 < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        for (Double key : keys) {
            if (fillRatePriceBeanMap.containsKey(key)) {
                AdmobFillRatePriceBean bean = fillRatePriceBeanMap.get(key);
                if (bean != null) {
                    AdLog.d("admob动态底价", "取高价 价格段：" + key + ",  填充：" + bean.getFillRate());
                    // The first segment, highest first, with a fill rate of at least 0.3 is
                    // chosen; for example, segments 2.0, 1.0 and 0.5 with fill rates 0.1, 0.4 and
                    // 0.9 pick 1.0, because 2.0 falls below the threshold.
                    if (bean.getFillRate() >= 0.3) {
                        double finalPriceSeg = key;
                        //如果该价格段可正常向上升价, 则升级更高价格
                        if (bean.canUp()) {
                            double nextPriceSeg = getUpPriceSeg(finalPriceSeg);
                            // A next segment that has its own record is used only if that record
                            // allows moving up to it. A next segment never seen before is taken
                            // without any check, so the result can exceed every tracked segment.
                            if (fillRatePriceBeanMap.containsKey(nextPriceSeg)) {
                                AdmobFillRatePriceBean nextBean = fillRatePriceBeanMap.get(nextPriceSeg);
                                if (nextBean != null && nextBean.canUpToThisPriceSeg()) {
                                    AdLog.d("admob动态底价", "取高价 价格段：" + finalPriceSeg + ",  可升级2，升后价格段：" + nextPriceSeg);
                                    finalPriceSeg = nextPriceSeg;
                                }
                            } else {
                                AdLog.d("admob动态底价", "取高价 价格段：" + finalPriceSeg + ",  可升级1，升后价格段：" + nextPriceSeg);
                                finalPriceSeg = nextPriceSeg;
                            }
                        }
                        return finalPriceSeg;
                    }
                }
            }
        }
        // Reached when the map is empty or no segment reaches a 0.3 fill rate.
        return 0.01;
    }

    /**
     * 获取中间价格段
     *
     * @param fillRate 价格段最低填充率 (0-1)
     */
    public double getMidPriceSeg(double fillRate) {
        if (fillRatePriceBeanMap == null) {
            fillRatePriceBeanMap = new HashMap<>();
        }
        List<Double> keys = new ArrayList<>(fillRatePriceBeanMap.keySet());
        Collections.sort(keys, new Comparator<Double>() {
            @Override
            public int compare(Double d1, Double d2) {
                if (d2 - d1 > 0) {
                    return 1;
                } else if (d2 - d1 < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        for (Double key : keys) {
            if (fillRatePriceBeanMap.containsKey(key)) {
                AdmobFillRatePriceBean bean = fillRatePriceBeanMap.get(key);
                if (bean != null) {
                    AdLog.d("admob动态底价", "取中价 价格段：" + key + ",  填充：" + bean.getFillRate());
                    // Unlike getHighPriceSeg, the threshold comes from the caller and no move to
                    // the next segment is tried; with a fillRate of 0.5 in the example above, 2.0
                    // and 1.0 fail and 0.5 is returned.
                    if (bean.getFillRate() >= fillRate) {
                        return key;
                    }
                }
            }
        }
        // Same fallback as getHighPriceSeg when no segment meets the threshold.
        return 0.01;
    }


    /**
     * 展示填充时记录到对应价格段
     */
    public void onPaidSuccess(double ecpm) {
        if (fillRatePriceBeanMap == null) {
            fillRatePriceBeanMap = new HashMap<>();
        }
        double priceSeg = EcpmUtil.toPriceSeg(ecpm);
        AdmobFillRatePriceBean bean = null;
        if (fillRatePriceBeanMap.containsKey(priceSeg)) {
            bean = fillRatePriceBeanMap.get(priceSeg);
        } else {
            bean = new AdmobFillRatePriceBean(priceSeg);
            fillRatePriceBeanMap.put(priceSeg, bean);
        }
        if (bean != null) {
            // A paid event counts as a success on its segment, just as onRequestSuccess does.
            bean.onSuccess();
        }
    }

    /**
     * 请求失败时记录到对应价格段
     */
    public void onRequestFailed(double ecpm) {
        if (fillRatePriceBeanMap == null) {
            fillRatePriceBeanMap = new HashMap<>();
        }
        double priceSeg = EcpmUtil.toPriceSeg(ecpm);
        AdmobFillRatePriceBean bean = null;
        if (fillRatePriceBeanMap.containsKey(priceSeg)) {
            bean = fillRatePriceBeanMap.get(priceSeg);
        } else {
            bean = new AdmobFillRatePriceBean(priceSeg);
            fillRatePriceBeanMap.put(priceSeg, bean);
        }
        if (bean != null) {
            // The failure is recorded against the segment of the eCPM passed in, and that segment
            // is created first if it is new.
            bean.onFailed();
        }
    }

    /**
     * 请求成功时记录到对应价格段
     */
    public void onRequestSuccess(double ecpm) {
        if (fillRatePriceBeanMap == null) {
            fillRatePriceBeanMap = new HashMap<>();
        }
        double priceSeg = EcpmUtil.toPriceSeg(ecpm);
        AdmobFillRatePriceBean bean = null;
        if (fillRatePriceBeanMap.containsKey(priceSeg)) {
            bean = fillRatePriceBeanMap.get(priceSeg);
        } else {
            bean = new AdmobFillRatePriceBean(priceSeg);
            fillRatePriceBeanMap.put(priceSeg, bean);
        }
        if (bean != null) {
            bean.onSuccess();
        }
    }

    /**
     * 重置该价格段的统计数据
     */
    public void onResetPrice(double ecpm) {
        if (fillRatePriceBeanMap == null) {
            fillRatePriceBeanMap = new HashMap<>();
        }
        double priceSeg = EcpmUtil.toPriceSeg(ecpm);
        if (fillRatePriceBeanMap.containsKey(priceSeg)) {
            fillRatePriceBeanMap.remove(priceSeg);
        }
        // Any existing record is dropped and replaced by a fresh bean seeded with one success, so
        // the segment's statistics restart from a single fill.
        AdmobFillRatePriceBean bean = new AdmobFillRatePriceBean(priceSeg);
        fillRatePriceBeanMap.put(priceSeg, bean);
        bean.onSuccess();
    }

    /**
     * 根据当前价格段,返回升级后的价格段
     */
    public double getUpPriceSeg(double priceSeg) {
        // Delegates entirely to EcpmUtil.nextPriceSeg; getHighPriceSeg uses it for its upgrade
        // step.
        return EcpmUtil.nextPriceSeg(priceSeg);
    }

}
