package com.jalvator.ads.optAdApi.helper;

/**
 * Receives the advertising id and where it came from.
 */
public interface OnIdGotCallback {
    void onIdGot(String id, String source);
}
