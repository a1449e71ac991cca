/*
 * Declares the one callback that receives the game's server config as a KJSONObject.
 */
package com.cynevel.sdk.common;

import com.cynevel.sdk.utils.json.KJSONObject;

/**
 * Receives the game's (CP's) server config.
 */
public interface CpServerConfigRequestCallback {

    void onCallback(KJSONObject cpServerConfig);
}
