/*
 * Implemented by the caller to receive results from the Funtap SDK.
 */
package com.zenviria.mobilesdk.funtap;

/**
 * Answers of the Funtap publisher SDK: a login (its session data, "" for a new player), a logout,
 * a registration.
 */
public interface FuntapListener {
    void loginSuccess(String data);

    void logoutSuccess();

    void registerSuccess(String uid);
}
