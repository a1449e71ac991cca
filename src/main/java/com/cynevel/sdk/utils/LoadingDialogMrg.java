/*
 * Gives one shared instance whose cancelLoadingDialog returns at once.
 */
package com.cynevel.sdk.utils;

/**
 * The pay flow's loading dialog. PayProxy closes it after every payment result; no flow of this
 * app opens one, so there is never a dialog to close.
 */
public class LoadingDialogMrg {

    private static final LoadingDialogMrg instance = new LoadingDialogMrg();

    private LoadingDialogMrg() {
    }

    public static LoadingDialogMrg getInstance() {
        return instance;
    }

    /**
     * Has no body, so calling it any number of times has no effect.
     */
    public void cancelLoadingDialog() {
    }
}
