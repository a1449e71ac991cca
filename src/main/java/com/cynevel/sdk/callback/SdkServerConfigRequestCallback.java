/*
 * Declares the single callback through which a VoSdkServerConfig reaches its receiver.
 */
package com.cynevel.sdk.callback;

import com.cynevel.sdk.vo.VoSdkServerConfig;

/**
 * Receives the SDK server config.
 */
public interface SdkServerConfigRequestCallback {

    void onCallback(VoSdkServerConfig config);
}
