/*
 * Declares the one callback that reports the login check's outcome, its data and a message.
 */
package com.cynevel.sdk.game.channel;

/**
 * Result of the SDK server's login check; data is null unless success.
 */
public interface ISGLoginCallback {

    void onCallback(boolean success, VoSGLoginData data, String msg);
}
