/*
 * Stand-in for the device id (OAID) service's answer: only the member the game shell reads.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
