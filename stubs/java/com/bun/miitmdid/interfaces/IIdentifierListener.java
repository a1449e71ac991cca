/*
 * Stand-in for the device id (OAID) service's callback, in the form the game shell implements.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
