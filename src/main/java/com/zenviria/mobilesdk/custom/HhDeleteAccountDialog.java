/*
 * Confirmation dialog on BaseDialog with the layout hh_dialog_delete_account and its cancel and
 * confirm buttons; one shared instance is kept per activity.
 */
package com.zenviria.mobilesdk.custom;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.utils.UtilCom;

/**
 * Asks before the current account is deleted; on confirm the server deletes it and the user is
 * logged out (HhControlCenter.logoutAccount).
 */
public class HhDeleteAccountDialog extends BaseDialog {
    /**
     * Replaced whenever a different activity asks, so the held dialog belongs to the latest
     * activity passed in.
     */
    private static HhDeleteAccountDialog instance;
    private final Activity activity;

    private HhDeleteAccountDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public static HhDeleteAccountDialog getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new HhDeleteAccountDialog(activity);
        }
        return instance;
    }

    @Override
    protected int getResID() {
        return UtilCom.getIdByName(mContext, "layout", "hh_dialog_delete_account");
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        mBaseView.findViewById(UtilCom.getIdByName(context, "id", "hh_delete_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog.
                dismiss();
            }
        });
        mBaseView.findViewById(UtilCom.getIdByName(context, "id", "hh_delete_sure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then HhControlCenter.logoutAccount runs with the
                // activity this dialog was built for.
                dismiss();
                HhControlCenter.getInstance().logoutAccount(activity);
            }
        });
    }
}
