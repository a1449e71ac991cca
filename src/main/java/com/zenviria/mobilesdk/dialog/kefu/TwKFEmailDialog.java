/*
 * Displays a support email address received in the "email" argument and copies it to the clipboard
 * on request, then toasts a localized success message. The dialog is non-cancelable, so the back
 * icon is the way to close it.
 */
package com.zenviria.mobilesdk.dialog.kefu;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenviria.mobilesdk.dialog.BaseDialogFragment;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;
import com.zenviria.mobilesdk.utils.UtilCom;

public class TwKFEmailDialog extends BaseDialogFragment implements View.OnClickListener {
    Bundle bundle;
    private Button email_copy;
    private String email = "";
    private LinearLayout hh_email_layout;

    private TextView tv_kf_email;
    ImageView hh_sdk_back_iv;


    @Override
    public void initView(View view) {
        bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString returns null for a missing key, so the empty default is then
            // replaced by null. That null is what the text view and the clipboard receive.
            email = bundle.getString("email");
        }
        hh_email_layout = view.findViewById(UtilCom.getIdByName("id", "hh_email_layout"));
        email_copy = view.findViewById(UtilCom.getIdByName("id", "email_copy"));
        email_copy.setOnClickListener(this);

        tv_kf_email = view.findViewById(UtilCom.getIdByName("id", "tv_kf_email"));
        tv_kf_email.setText(email);

        hh_sdk_back_iv = view.findViewById(UtilCom.getIdByName("id", "hh_sdk_back_iv"));
        hh_sdk_back_iv.setOnClickListener(this);

        setCancelable(false);
    }


    @Override
    public void onClick(View v) {
        if (v == hh_sdk_back_iv) {
            dismiss();
        } else if (v == email_copy) {
            try {
                // Uses the legacy android.content.ClipboardManager.setText. Any Throwable, such as
                // a failed cast or a missing service, is caught and logged, so a failed copy shows
                // no toast and does not propagate.
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                cmb.setText(email);
                String sc = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_copy_success"));
                ToastUtils.toastShow(mContext, sc);
            } catch (Throwable e) {
                Log.e("CLIPBOARD_SERVICE", e.toString());
            }
        }
    }

    @Override
    public String getLayoutId() {
        return "hh_kfemail_layout";
    }

}
