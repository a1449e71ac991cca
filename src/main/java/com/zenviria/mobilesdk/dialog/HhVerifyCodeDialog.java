/*
 * Verification-code page whose arguments must hold "email", which is shown in the tip and sent,
 * and "uname"; getArguments() is read without a null check. Confirm sends uname, email and the
 * typed code to doUnbindEmail. The reply's message is always toasted. On success the page closes
 * and asks the open user centre to reload its email and mobile.
 */
package com.zenviria.mobilesdk.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.HttpRequestCallBack;
import com.zenviria.mobilesdk.TwHttpRequestCenter;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;
import com.zenviria.mobilesdk.utils.UtilCom;

/**
 * The verification-code page of the user centre: the code just sent to the bound address
 * (arguments "email" and "uname") unbinds it; the user centre then reloads its email.
 */
public class HhVerifyCodeDialog extends BaseDialogFragment implements View.OnClickListener {
    private EditText hh_input_verification_et;
    private View hh_confirm_btn;
    private View hh_sdk_back_iv;

    @Override
    public String getLayoutId() {
        return "hh_verify_code_dialog";
    }

    @Override
    public void initView(View view) {
        TextView tip = view.findViewById(getId("hh_code_tip_tv"));
        tip.setText(getString(UtilCom.getIdByName(mContext, "string", "hh_code_sent_to"), getArguments().getString("email")));
        hh_input_verification_et = view.findViewById(getId("hh_input_verification_et"));
        hh_confirm_btn = view.findViewById(getId("hh_confirm_btn"));
        hh_confirm_btn.setOnClickListener(this);
        hh_sdk_back_iv = view.findViewById(getId("hh_sdk_back_iv"));
        hh_sdk_back_iv.setOnClickListener(this);
    }

    /**
     * Looks up a view id by its resource name through UtilCom.getIdByName.
     */
    private int getId(String name) {
        return UtilCom.getIdByName(mContext, "id", name);
    }

    @Override
    public void onClick(View v) {
        // The code is read and trimmed before the button check, so a code made only of spaces
        // counts as empty.
        String code = hh_input_verification_et.getText().toString().trim();
        if (v == hh_sdk_back_iv) {
            dismiss();
        } else if (code.isEmpty()) {
            ToastUtils.toastShow(mContext, getString(UtilCom.getIdByName(mContext, "string", "hh_check_code_nil")));
        } else {
            HhControlCenter.getInstance().showDialog();
            TwHttpRequestCenter.getInstance().doUnbindEmail(getArguments().getString("uname"), getArguments().getString("email"), code,
                    new HttpRequestCallBack() {
                        @Override
                        public void httpRequestCallBackListener(String result) {
                            // The toast comes first and runs for success and failure alike, with
                            // whatever message the reply carries.
                            ToastUtils.toastShow(mContext, TwHttpRequestCenter.message(result));
                            if (TwHttpRequestCenter.okData(result) != null) {
                                dismiss();
                                // The user centre is found by tag in mContext's fragment manager;
                                // when it is no longer open, nothing is refreshed.
                                HhUserCenterDialog center = (HhUserCenterDialog) mContext.getFragmentManager().findFragmentByTag("hhUserCenterDialog");
                                if (center != null) {
                                    center.requestEmailandMobile();
                                }
                            }
                        }
                    });
        }
    }
}
