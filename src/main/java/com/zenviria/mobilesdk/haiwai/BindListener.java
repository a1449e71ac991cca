/*
 * Callback that receives the bind-check result string.
 */
package com.zenviria.mobilesdk.haiwai;

/**
 * Answer of a bind-info check: the bind type of the current account, "0" when not bound.
 */
public interface BindListener {
    void bindResult(String result);
}
