/*
 * Registration page: initView wires the register and close buttons, and onClick checks the typed
 * name and password locally before calling TwHttpRequestCenter.doRegister. The callback reads the
 * server reply through okData. On success it saves the credentials, records the login type,
 * reports the login through TwLoginControl, removes both login screens by tag and closes itself.
 */
package com.zenviria.mobilesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.HttpRequestCallBack;
import com.zenviria.mobilesdk.TwHttpRequestCenter;
import com.zenviria.mobilesdk.TwLoginControl;
import com.zenviria.mobilesdk.net.model.LoginInfo;
import com.zenviria.mobilesdk.utils.UtilCom;

import org.json.JSONObject;

/**
 * Account registration page (tag "hhRegisterDialog"): a new account name and password are sent to
 * the server; a good registration logs the new account in and closes the login screens, a refused
 * one shows the server's message.
 */
public class HhRegisterDialog extends BaseDialogFragment implements View.OnClickListener {
    private EditText mAccount;
    private EditText mPassword;
    private View mRegister;
    private View mClose;

    @Override
    public String getLayoutId() {
        return "hh_register_dialog";
    }

    @Override
    public void initView(View view) {
        mAccount = view.findViewById(UtilCom.getIdByName(mContext, "id", "hh_register_account"));
        mPassword = view.findViewById(UtilCom.getIdByName(mContext, "id", "hh_register_password"));
        mRegister = view.findViewById(UtilCom.getIdByName(mContext, "id", "hh_register_btn"));
        mClose = view.findViewById(UtilCom.getIdByName(mContext, "id", "hh_register_close"));
        mRegister.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Close is handled first, so it works whatever the fields contain.
        if (v == mClose) {
            dismiss();
            return;
        }
        final String account = mAccount.getText().toString();
        final String password = mPassword.getText().toString();
        // Lengths count raw, untrimmed characters: "ab" fails here, "abc" with password "12345"
        // fails the next check, and "abc" with "123456" goes on to the request.
        if (account.length() < 3) {
            toast(mContext.getString(UtilCom.getIdByName(mContext, "string", "hh_acount_check")));
            return;
        }
        if (password.length() < 6) {
            toast(mContext.getString(UtilCom.getIdByName(mContext, "string", "hh_password_null")));
            return;
        }
        HhControlCenter.getInstance().showDialog();
        TwHttpRequestCenter.getInstance().doRegister(account, password, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                JSONObject data = TwHttpRequestCenter.okData(result);
                // okData gives null when the reply is not a success; then the server's message is
                // shown, or the network-error string when that message is empty.
                if (data == null) {
                    String message = TwHttpRequestCenter.message(result);
                    toast(TextUtils.isEmpty(message)
                            ? mContext.getString(UtilCom.getIdByName(mContext, "string", "hh_network_error")) : message);
                    return;
                }
                LoginInfo info = new LoginInfo();
                // The saved name is the uname the server returns, not the typed text; the password
                // is the one just typed.
                info.setU(data.optString("uname"));
                info.setP(password);
                HhControlCenter.getInstance().updataLoginInfos(info);
                API.getInstance().setLoginType(mContext, "1");
                TwLoginControl.getInstance().loginSuccess(mContext, data.optString("uid"), data.optString("uname"),
                        password, data.optString("sessionid"), data.optString("type"), data.optString("upgrade"));
                // Both login screens are removed by tag, so the game is not left behind a login
                // page once the new account is in.
                HhControlCenter.getInstance().removeFragment(mContext, "hhLoginDialog");
                HhControlCenter.getInstance().removeFragment(mContext, "DhpLoginAccountDialog");
                // dismissAllowingStateLoss is used because the reply can arrive after the activity
                // has saved its state, when a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
    }

    private void toast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }
}
