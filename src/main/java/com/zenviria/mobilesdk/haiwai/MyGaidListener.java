/*
 * Callback type for the Google advertising id, as used by GooglePlayUtil.getGAid.
 */
package com.zenviria.mobilesdk.haiwai;

/**
 * Answer of AdvertisingIdClientUtil: the Google advertising id, "" when it can't be had.
 */
public interface MyGaidListener {
    void getGaid(String googleGaid);
}
