// Stand-in for Pangle (PAG SDK, not served on Maven Central): the members the app calls. Init
// succeeds on the main thread; a load of a non-empty ad unit fills on the main thread, an empty one
// fails with code 20001 ("no ad").
package com.bytedance.sdk.openadsdk.api.banner;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;

public interface PAGBannerAdInteractionListener extends PAGAdInteractionListener {
}
