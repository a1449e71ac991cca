/*
 * Builds the agreement dialog from layout hh_dialog_protocol and keeps one instance per activity
 * through getInstance. The link button opens the privacy URL from InitData in the system browser.
 * The agree button writes the shown flag to shared preferences and closes the dialog.
 */
package com.zenviria.mobilesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenviria.mobilesdk.custom.BaseDialog;
import com.zenviria.mobilesdk.net.model.InitData;
import com.zenviria.mobilesdk.utils.ImageUtils;
import com.zenviria.mobilesdk.utils.UtilCom;

/**
 * Privacy / service agreement shown after init (HhUtilCenter.showPrivateServiceDialog) until the
 * user agrees; agreeing stores show_private_service_dialog = "1".
 */
public class HhProtocoDialog extends BaseDialog {
    private static HhProtocoDialog instance;
    private final Activity activity;

    private HhProtocoDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public static HhProtocoDialog getInstance(Activity activity) {
        // The same activity gets the cached dialog back, so repeated calls do not stack copies; a
        // different activity gets a new dialog, and the old one is dropped from the cache.
        if (instance == null || instance.activity != activity) {
            instance = new HhProtocoDialog(activity);
        }
        return instance;
    }

    @Override
    protected int getResID() {
        return UtilCom.getIdByName(mContext, "layout", "hh_dialog_protocol");
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        mBaseView.findViewById(UtilCom.getIdByName(context, "id", "hh_protocol_link")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitData.DataBean data = InitData.getInstance().data;
                // Does nothing while init data has not arrived or carries no privacy URL.
                if (data != null && !TextUtils.isEmpty(data.getPrivacy_url())) {
                    UtilCom.jumpSystmBrowser(data.getPrivacy_url(), activity);
                }
            }
        });
        mBaseView.findViewById(UtilCom.getIdByName(context, "id", "hh_protocol_agree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is the only code here that writes the flag, so closing the dialog
                // any other way leaves it unset.
                ImageUtils.setSharePreferences(activity, "show_private_service_dialog", "1");
                dismiss();
            }
        });
    }
}
