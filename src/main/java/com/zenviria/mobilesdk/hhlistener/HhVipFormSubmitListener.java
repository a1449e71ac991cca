/*
 * Callback with a success flag and the server's message; no other result data comes back.
 */
package com.zenviria.mobilesdk.hhlistener;

/**
 * Game callback of API.submitVipFormData: whether the server took the form, and its message.
 */
public interface HhVipFormSubmitListener {
    void onSubmitResult(boolean isSuccess, String message);
}
