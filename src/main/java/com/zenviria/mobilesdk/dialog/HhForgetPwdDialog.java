/*
 * Single-field form: close dismisses the page, while submit checks the account length, starts
 * HhControlCenter's loading dialog and sends doForgetPwd.
 */
package com.zenviria.mobilesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.HttpRequestCallBack;
import com.zenviria.mobilesdk.TwHttpRequestCenter;
import com.zenviria.mobilesdk.utils.UtilCom;

/**
 * Forgot-password page (tag "hhForgetPwdDialog"): the account whose password is to be reset is
 * sent to the server, whose answer is shown; the page closes once the server took the request.
 */
public class HhForgetPwdDialog extends BaseDialogFragment implements View.OnClickListener {
    private EditText mAccount;
    private View mSubmit;
    private View mClose;

    @Override
    public String getLayoutId() {
        return "hh_forget_pwd_dialog";
    }

    @Override
    public void initView(View view) {
        mAccount = view.findViewById(UtilCom.getIdByName(mContext, "id", "hh_forget_account"));
        mSubmit = view.findViewById(UtilCom.getIdByName(mContext, "id", "hh_forget_btn"));
        mClose = view.findViewById(UtilCom.getIdByName(mContext, "id", "hh_forget_close"));
        mSubmit.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mClose) {
            dismiss();
            return;
        }
        // The account is not trimmed, so spaces count toward the length.
        String account = mAccount.getText().toString();
        // Fewer than three characters is refused locally: ab is rejected, abc is sent.
        if (account.length() < 3) {
            toast(mContext.getString(UtilCom.getIdByName(mContext, "string", "hh_acount_check")));
            return;
        }
        HhControlCenter.getInstance().showDialog();
        TwHttpRequestCenter.getInstance().doForgetPwd(account, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                String message = TwHttpRequestCenter.message(result);
                // An empty message is treated as no answer and shown as a network error.
                toast(TextUtils.isEmpty(message)
                        ? mContext.getString(UtilCom.getIdByName(mContext, "string", "hh_network_error")) : message);
                if (TwHttpRequestCenter.okData(result) != null) {
                    // Allows state loss because the answer may arrive after the activity saved its
                    // state; on failure the page stays open.
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    private void toast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }
}
