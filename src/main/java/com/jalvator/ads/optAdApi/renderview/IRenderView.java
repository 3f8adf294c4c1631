package com.jalvator.ads.optAdApi.renderview;

/**
 * A shown ad as the app holds it.
 */
public interface IRenderView {
    void destroy();

    boolean forceClose();
}
