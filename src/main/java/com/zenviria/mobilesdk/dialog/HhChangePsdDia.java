/*
 * Dialog fragment that lets a signed-in user change their password. initView looks up the input
 * fields by resource name and adds focus listeners that warn early about short new passwords. A
 * button click runs the full validation chain, and toChangePwd then sends the account, old
 * password and new password through TwHttpRequestCenter. On a response with code "200", the new
 * credentials are written to shared preferences and pushed into HhControlCenter's login records,
 * the user-center fragment is removed and this dialog closes; the server message is toasted
 * whatever the code. mContext is set in onAttach and must be in place before initView and onClick
 * use it.
 */
package com.zenviria.mobilesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.HttpRequestCallBack;
import com.zenviria.mobilesdk.TwHttpRequestCenter;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.net.model.LoginInfo;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;
import com.zenviria.mobilesdk.utils.DealTouchDelegate;
import com.zenviria.mobilesdk.utils.ImageUtils;
import com.zenviria.mobilesdk.utils.IsFastClickUtils;
import com.zenviria.mobilesdk.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

public class HhChangePsdDia extends BaseDialogFragment implements View.OnClickListener {

    private String TAG = "tanwan";
    /**
     * Activity captured in onAttach and used for resource lookups, toasts and preferences, so it
     * stays null until the fragment is attached.
     */
    private Context mContext;
    private EditText hh_input_oldpsd_et;
    private EditText hh_input_newpsd_et;
    private EditText hh_input_newpsd_et2;
    private Button hh_change_psd_btn;
    private ImageView hh_sdk_back_iv;
    private boolean isChanging = false;
    private RelativeLayout root_viewp;
    private LinearLayout line_old;
    private LinearLayout line_new1;
    private LinearLayout hh_account_layout;

    @Override
    public String getLayoutId() {
        return "hh_change_psd_dialog";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void initView(View view) {
        hh_sdk_back_iv = view.findViewById(UtilCom.getIdByName("id", "hh_sdk_back_iv"));
        hh_sdk_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "hh_sdk_back_iv onclick");
                dismiss();
            }
        });
        // Enlarges the tappable area around the back icon by 10, in DealTouchDelegate's units,
        // without changing its drawn size.
        DealTouchDelegate.expandViewTouchDelegateCom(hh_sdk_back_iv, 10);
        hh_input_oldpsd_et = view.findViewById(UtilCom.getIdByName(mContext, "id", "hh_input_oldpsd_et"));
        hh_input_newpsd_et = view.findViewById(UtilCom.getIdByName(mContext, "id", "hh_input_newpsd_et"));
        hh_input_newpsd_et2 = view.findViewById(UtilCom.getIdByName(mContext, "id", "hh_input_newpsd_et2"));
        // Each password field gets a hardware layer; this only changes how the view is rendered,
        // not how it takes input.
        hh_input_oldpsd_et.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        hh_input_newpsd_et.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        hh_input_newpsd_et2.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        hh_change_psd_btn = view.findViewById(UtilCom.getIdByName(mContext, "id", "hh_change_psd_btn"));
        hh_change_psd_btn.setOnClickListener(this);
        // Warns when the first new-password field loses focus with fewer than 6 characters. It
        // counts raw length, so "  abc " (6 chars) passes here even though the trimmed check in
        // onClick rejects it.
        hh_input_newpsd_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (hh_input_newpsd_et.getText().toString().length() < 6) {
                        String string = UtilCom.getInfo().getCtx().getString(UtilCom.getIdByName("string", "hh_new_pwd_length_tip"));
                        ToastUtils.toastShow(UtilCom.getInfo().getCtx(), string);
                    }
                }
            }
        });
        // Same early warning for the confirmation field; both listeners only toast and never
        // block, because the blocking checks live in onClick.
        hh_input_newpsd_et2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (hh_input_newpsd_et2.getText().toString().length() < 6) {
                        String string = UtilCom.getInfo().getCtx().getString(UtilCom.getIdByName("string", "hh_new_pwd_length_tip"));
                        ToastUtils.toastShow(UtilCom.getInfo().getCtx(), string);
                    }
                }
            }
        });

        root_viewp = view.findViewById(UtilCom.getIdByName("id", "root_viewp"));
        line_old = view.findViewById(UtilCom.getIdByName("id", "line_old"));
        line_new1 = view.findViewById(UtilCom.getIdByName("id", "line_new1"));
    }

    /**
     * Single shared instance handed out by getDefault, so every caller shows the same fragment
     * object and its fields carry over between showings.
     */
    private static HhChangePsdDia defaultInstance;

    /**
     * Double-checked locking: the outer null test avoids taking the lock once the instance exists,
     * and the inner test stops two threads that both passed the outer test from each creating one.
     */
    public static HhChangePsdDia getDefault() {
        if (defaultInstance == null) {
            synchronized (HhChangePsdDia.class) {
                if (defaultInstance == null) {
                    defaultInstance = new HhChangePsdDia();
                }
            }
        }
        return defaultInstance;
    }

    @Override
    public void onClick(View view) {
        // Checks run in a fixed order and stop at the first failure with a single toast: old
        // password present, new password present with at least 6 trimmed characters, confirmation
        // present with at least 6 trimmed characters, then both trimmed new values equal. Example:
        // old "a", new "abc123", confirm "abc124" passes every length check and stops at the
        // mismatch toast.
        if (view == hh_change_psd_btn) {
            if (TextUtils.isEmpty(hh_input_oldpsd_et.getText())) {
                String string = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_input_old_password"));
                ToastUtils.toastShow(mContext, string);
                return;
            }
            if (TextUtils.isEmpty(hh_input_newpsd_et.getText())) {
                String string = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_input_password"));
                ToastUtils.toastShow(mContext, string);
                return;
            }
            // Length is counted after trim, so "12345 " (6 raw chars) counts as 5 and is rejected.
            if (hh_input_newpsd_et.getText().toString().trim().length() < 6) {
                String string = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_new_pwd_length_tip"));
                ToastUtils.toastShow(mContext, string);
                return;
            }
            if (TextUtils.isEmpty(hh_input_newpsd_et2.getText())) {
                String string = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_input_password"));
                ToastUtils.toastShow(mContext, string);
                return;
            }
            if (hh_input_newpsd_et2.getText().toString().trim().length() < 6) {
                String string = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_new_pwd_length_tip"));
                ToastUtils.toastShow(mContext, string);
                return;
            }

            // All three values are trimmed before sending, so surrounding spaces never reach the
            // request or the stored preferences.
            String oldpsd = hh_input_oldpsd_et.getText().toString().trim();
            String newpsd = hh_input_newpsd_et.getText().toString().trim();
            String newpsd2 = hh_input_newpsd_et2.getText().toString().trim();
            if (!(newpsd.equals(newpsd2))) {
                String string = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_two_pwd_dif"));
                ToastUtils.toastShow(mContext, string);
                return;
            }
            String account = HhControlCenter.getInstance().getAccount(mContext);
            toChangePwd(account, oldpsd, newpsd);
        }
    }

    /**
     * Sends the change request, but returns without sending anything when
     * IsFastClickUtils.isFastClick(1500L) reports a fast repeat click.
     */
    private void toChangePwd(final String account, String oldpsd, final String newpsd) {
        // 避免快速在次点击
        if (IsFastClickUtils.isFastClick(1500L)) {
            android.util.Log.e(TAG, "多次点击，返回...................");
            return;
        }

        // Shows HhControlCenter's dialog while the asynchronous request runs.
        HhControlCenter.getInstance().showDialog();
        TwHttpRequestCenter.getInstance().doChangePsdPwd(account, oldpsd, newpsd, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String resultJson) {
                try {
                    // An empty response, a body lacking either code or message, or unparsable JSON
                    // (caught and printed below) ends with no toast at all.
                    if (!TextUtils.isEmpty(resultJson)) {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        if (!jsonObject.isNull("code") && !jsonObject.isNull("message")) {
                            String code = jsonObject.getString("code");
                            // code is read with getString, so a numeric 200 in the JSON is also
                            // returned as the string "200" and matches.
                            if (code.equals("200")) {
                                // Success path order: save the account and new password, build a
                                // LoginInfo to refresh the visitor and login records, remove the
                                // user-center fragment by its tag, then dismiss this dialog.
                                ImageUtils.setSharePreferences(mContext, "tanwan_account", account);
                                ImageUtils.setSharePreferences(mContext, "tanwan_password", newpsd);

                                LoginInfo loginInfo = new LoginInfo();
                                loginInfo.setU(account);
                                loginInfo.setP(newpsd);

                                // 更新首页游客信息
                                HhControlCenter.getInstance().isVisitorAccountModify(loginInfo);
                                // 更新登录记录
                                HhControlCenter.getInstance().updataLoginInfos(loginInfo);
                                HhControlCenter.getInstance().removeFragment(mContext, "hhUserCenterDialog");
                                dismiss();
                            }
                            // Runs on success and failure alike, so the server's message is the
                            // user's only feedback when a change is rejected.
                            ToastUtils.toastShow(mContext, jsonObject.getString("message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
