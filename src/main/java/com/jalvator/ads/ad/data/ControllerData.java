package com.jalvator.ads.ad.data;

/**
 * Strategy modes of a placement rule's setting.
 */
public class ControllerData {
    public static final int STRATEGY_MODE_MIX = 1;
    public static final int STRATEGY_MODE_WATERFALL = 2;
    public static final int STRATEGY_MODE_MIX_LITE = 3;
}
