/*
 * Holds what the app is told about one ad. setValueFromInner fills most fields from an
 * OptAdInfoInner. The sub-platform id and position id are not copied and come only from their own
 * setters. The ecpm and precision can also be overwritten after the copy.
 */
package com.jalvator.ads.optAdApi.bean;

import com.jalvator.ads.ad.data.OptAdInfoInner;

/**
 * What the app is told about a loaded or shown ad.
 */
public class OptAdInfo {
    private String placementId;
    private long instanceId;
    private String adId;
    private int platformId;
    private int subPlatformId;
    private int adType;
    private double ecpm;
    private int precision;
    private String currency;
    private String positionId;
    private boolean isAdmob;

    /**
     * Copies the public part of the internal ad info. A null inner leaves the values as they are.
     */
    public void setValueFromInner(OptAdInfoInner inner) {
        // A null inner returns at once, so a fresh object keeps Java defaults: null strings, zero
        // ids and ecpm, and false for isAdmob.
        if (inner == null) {
            return;
        }
        placementId = inner.getPlacementId();
        instanceId = inner.getInstanceId();
        adId = inner.getAdId();
        platformId = inner.getPlatformId();
        adType = inner.getAdType();
        // The price fields take the inner's real ecpm, precision and currency.
        ecpm = inner.getRealEcpm();
        precision = inner.getRealPrecision();
        currency = inner.getRealCurrency();
        // Derived from the platform id: true only for 4, the id OptAdPlatform names AdMob.
        isAdmob = inner.getPlatformId() == 4;
    }

    public String getPlacementId() {
        return placementId;
    }

    public long getInstanceId() {
        return instanceId;
    }

    public String getAdId() {
        return adId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public int getSubPlatformId() {
        return subPlatformId;
    }

    public void setSubPlatformId(int subPlatformId) {
        this.subPlatformId = subPlatformId;
    }

    public int getAdType() {
        return adType;
    }

    public double getEcpm() {
        return ecpm;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Stays null until setPositionId is called, since setValueFromInner does not touch it.
     */
    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public boolean isAdmob() {
        return isAdmob;
    }
}
