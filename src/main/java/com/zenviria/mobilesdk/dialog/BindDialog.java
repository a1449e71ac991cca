package com.zenviria.mobilesdk.dialog;

import android.app.Activity;
import android.view.View;

/**
 * The account-binding page (tag "accountbindpage"), one per process.
 */
public class BindDialog extends BaseDialogFragment {
    private static BindDialog defaultInstance;

    public static BindDialog getInstance(Activity activity) {
        if (defaultInstance == null) {
            defaultInstance = new BindDialog();
        }
        return defaultInstance;
    }

    @Override
    public String getLayoutId() {
        return "hh_bind_account_page";
    }

    @Override
    public void initView(View view) {
    }

    /** Closes the page when it is shown; nothing to do otherwise. */
    @Override
    public void dismiss() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
