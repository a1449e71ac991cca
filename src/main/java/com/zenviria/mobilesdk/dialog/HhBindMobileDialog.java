/*
 * Two-step phone form: the code button asks the server to send a code to the entered number, and
 * the confirm button sends number and code together. Every server answer's message is toasted, and
 * HhControlCenter's loading dialog is started before each request. The page changes state only
 * when confirm succeeds.
 */
package com.zenviria.mobilesdk.dialog;

import android.view.View;
import android.widget.EditText;

import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.HttpRequestCallBack;
import com.zenviria.mobilesdk.TwHttpRequestCenter;
import com.zenviria.mobilesdk.net.status.TwBaseInfo;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;
import com.zenviria.mobilesdk.utils.UtilCom;

/**
 * The phone-binding page: a code is sent to the number, then number and code bind it to the
 * current account. The bound number becomes TwBaseInfo.mobile and goes to API.bindMobileListener.
 */
public class HhBindMobileDialog extends BaseDialogFragment implements View.OnClickListener {
    private EditText hh_input_phone_et;
    private EditText hh_input_verification_et;
    private View hh_get_verification_tv;
    private View hh_confirm_btn;
    private View hh_sdk_back_iv;

    @Override
    public String getLayoutId() {
        return "hh_bind_mobile_dialog";
    }

    @Override
    public void initView(View view) {
        hh_input_phone_et = view.findViewById(getId("hh_input_phone_et"));
        hh_input_verification_et = view.findViewById(getId("hh_input_verification_et"));
        hh_get_verification_tv = view.findViewById(getId("hh_get_verification_tv"));
        hh_get_verification_tv.setOnClickListener(this);
        hh_confirm_btn = view.findViewById(getId("hh_confirm_btn"));
        hh_confirm_btn.setOnClickListener(this);
        hh_sdk_back_iv = view.findViewById(getId("hh_sdk_back_iv"));
        hh_sdk_back_iv.setOnClickListener(this);
    }

    /**
     * Resolves a view id from its resource name.
     */
    private int getId(String name) {
        return UtilCom.getIdByName(mContext, "id", name);
    }

    /**
     * Shows the string resource with the given name.
     */
    private void toast(String name) {
        ToastUtils.toastShow(mContext, mContext.getString(UtilCom.getIdByName(mContext, "string", name)));
    }

    @Override
    public void onClick(View v) {
        // The number is read and trimmed before the button is known, so back works with any input
        // while both requests need a non-empty number.
        final String phone = hh_input_phone_et.getText().toString().trim();
        if (v == hh_sdk_back_iv) {
            dismiss();
        } else if (phone.isEmpty()) {
            toast("hh_phone_nil");
        } else if (v == hh_get_verification_tv) {
            // The server's message is toasted whatever the result, and the page stays open for
            // entering the code.
            HhControlCenter.getInstance().showDialog();
            TwHttpRequestCenter.getInstance().doBindMobileCode(phone, new HttpRequestCallBack() {
                @Override
                public void httpRequestCallBackListener(String result) {
                    ToastUtils.toastShow(mContext, TwHttpRequestCenter.message(result));
                }
            });
        } else if (hh_input_verification_et.getText().toString().trim().isEmpty()) {
            // Confirm needs a non-empty code after trimming.
            toast("hh_check_code_nil");
        } else {
            HhControlCenter.getInstance().showDialog();
            TwHttpRequestCenter.getInstance().doBindMobile(phone, hh_input_verification_et.getText().toString().trim(), new HttpRequestCallBack() {
                @Override
                public void httpRequestCallBackListener(String result) {
                    ToastUtils.toastShow(mContext, TwHttpRequestCenter.message(result));
                    // Success means okData returned data. On failure only the message is shown,
                    // and the form stays open for another try.
                    if (TwHttpRequestCenter.okData(result) != null) {
                        // Stores the trimmed number captured at click time, not the field's
                        // current text.
                        TwBaseInfo.mobile = phone;
                        dismiss();
                        if (API.getInstance().bindMobileListener != null) {
                            API.getInstance().bindMobileListener.bindResult(true, phone);
                        }
                    }
                }
            });
        }
    }
}
