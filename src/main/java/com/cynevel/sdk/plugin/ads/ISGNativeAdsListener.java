package com.cynevel.sdk.plugin.ads;

/**
 * Listener of native ads; no plugin here reports to it.
 */
public interface ISGNativeAdsListener {
}
