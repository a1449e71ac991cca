/*
 * Declares the one callback that reports the exit choice as string data.
 */
package com.cynevel.sdk.plugin.user;

import java.util.Map;

public interface IExitListener {

    /**
     * @param data null, or a map whose "isExit" is "true" when the game is to end at once
     */
    void onExit(Map<String, String> data);
}
