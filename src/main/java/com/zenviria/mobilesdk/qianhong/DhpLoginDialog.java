/*
 * Shows a non-cancellable login chooser dialog offering Facebook, Google Play, account and visitor
 * sign-in. It shows either the Facebook row or the visitor row, depending on the configured app
 * store. Taps go through onClick: the third-party logins remove the dialog's fragment by its tag
 * and hand off to their helpers, and the account link opens the account-login screen. The visitor
 * row calls dofastReg, which requests a generated account, stores its credentials, reports the
 * login and closes the dialog. A message handler turns result codes into toasts and forwards a
 * code to the login-process listener, and checkLoginInputText checks typed credentials by length.
 */
package com.zenviria.mobilesdk.qianhong;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.HttpRequestCallBack;
import com.zenviria.mobilesdk.TanWanCallBackListener;
import com.zenviria.mobilesdk.TwHttpRequestCenter;
import com.zenviria.mobilesdk.TwLoginControl;
import com.zenviria.mobilesdk.activity.LoginGooglePlay;
import com.zenviria.mobilesdk.dialog.BaseDialogFragment;
import com.zenviria.mobilesdk.haiwai.FaceBookUtil;
import com.zenviria.mobilesdk.haiwai.FirebaseUtil;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.net.status.TwBaseInfo;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;
import com.zenviria.mobilesdk.utils.ImageUtils;
import com.zenviria.mobilesdk.utils.IsFastClickUtils;
import com.zenviria.mobilesdk.utils.UtilCom;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The dialog is the click listener for its own views, and onClick compares the tapped view against
 * the fields, so a view registered here but matching no field only logs a default message.
 */
public class DhpLoginDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "happyhour";

    /**
     * Returned by getInstance and used by the handler's -96 case to dismiss the dialog.
     */
    private static DhpLoginDialog instance;

    /**
     * Facebook login row; when it exists, initView shows it or ll_visitor, so exactly one of the
     * two rows is visible.
     */
    private LinearLayout ll_facebook;
    private LinearLayout ll_visitor;
    private TextView hh_account_text;
    private ImageView hh_fb_btn;
    private ImageView hh_google_btn;

    public static DhpLoginDialog getInstance() {
        return instance;
    }

    @Override
    public void initView(View rootView) {
        // Records the page-shown tracking event before any view is looked up.
        HhControlCenter.getInstance().sdkTrack(getActivity(),"sdk_show_loginPage");
        // Views are found by resource name at run time through UtilCom.getIdByName rather than by
        // generated ids.
        ll_facebook = rootView.findViewById(UtilCom.getIdByName("id", "ll_facebook"));
        ll_visitor = rootView.findViewById(UtilCom.getIdByName("id", "ll_visitor"));
        // ll_visitor is used here and below without a null check, so the layout must contain it.
        ll_visitor.setOnClickListener(this);
        // The row switch runs only when the Facebook row exists: for the two listed store values
        // the visitor row replaces it, and for any other value the Facebook row shows and the
        // visitor row hides.
        if (ll_facebook != null) {
            if ("huawei".equals(TwBaseInfo.gAppStore) || "onestore".equals(TwBaseInfo.gAppStore)) {
                ll_facebook.setVisibility(View.GONE);
                ll_visitor.setVisibility(View.VISIBLE);
            } else {
                ll_facebook.setVisibility(View.VISIBLE);
                ll_visitor.setVisibility(View.GONE);
            }
        }
        hh_fb_btn = rootView.findViewById(UtilCom.getIdByName("id", "hh_fb_btn"));
        hh_google_btn = rootView.findViewById(UtilCom.getIdByName("id", "hh_google_btn"));
        hh_account_text = rootView.findViewById(UtilCom.getIdByName("id", "hh_account_text"));
        hh_account_text.setOnClickListener(this);
        hh_fb_btn.setOnClickListener(this);
        hh_google_btn.setOnClickListener(this);
        // Back presses and outside taps cannot close the dialog, so it closes only through a login
        // path or dismiss.
        setCancelable(false);
        hh_account_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        hh_account_text.getPaint().setAntiAlias(true); //抗锯齿

    }

    @Override
    public String getLayoutId() {
        // The layout is returned by name, matching the name-based id lookups in initView.
        return "twhh_bindlogin_member";
    }

    @Override
    protected void showTwLayout() {

        // 设置默认样式
        DisplayMetrics dis = new DisplayMetrics();
        // 获取屏幕信息
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dis);
        // The dialog is a square sized from the shorter screen side so it fits in both
        // orientations: a 1920x1080 landscape screen gives 1026x1026 (1080 * 0.95, truncated), and
        // a 1080x2340 portrait screen gives the same.
        if (dis.widthPixels >= dis.heightPixels) {
            int width = (int) (dis.heightPixels * 0.95);
            int height = (int) (dis.heightPixels * 0.95);
            getDialog().getWindow().setLayout(width, height);
        } else {
            int width = (int) (dis.widthPixels * 0.95);
            int height = (int) (dis.widthPixels * 0.95);
            getDialog().getWindow().setLayout(width, height);
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dim flag is set but with a zero amount, so the area behind the dialog is not
        // darkened.
        params.dimAmount = 0f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View view) {

        // The account link replaces this dialog with the account-login screen.
        if (view == hh_account_text) {
            HhControlCenter.getInstance().showDhpAccountLogin(mContext);
            dismiss();

        } else if (view == hh_fb_btn) {
            // A second tap within the 500 window is logged and ignored, so a burst of taps starts
            // only one login flow.
            if (IsFastClickUtils.isFastClick(500)) {
                Log.d(TAG, "click more");
                return;
            }
            //do facebook login
            HhControlCenter.getInstance().removeFragment(mContext, "hhLoginDialog");
            FaceBookUtil.getInstance().loginFacebook(false);
            HhControlCenter.getInstance().sdkTrack(getActivity(),"sdk_click_fb_loginBtn");
        } else if (view == hh_google_btn) {
            if (IsFastClickUtils.isFastClick(500)) {
                Log.d(TAG, "click more");
                return;
            }
            //do google play login
            if (LoginGooglePlay.googleserviceFlag) {
                Log.i(TAG, "onClick hh_google_btn");
                HhControlCenter.getInstance().removeFragment(mContext, "hhLoginDialog");
                API.getInstance().googlelogin(false);
                HhControlCenter.getInstance().sdkTrack(getActivity(),"sdk_click_gg_loginBtn");
            } else {
                ToastUtils.toastShow(mContext, "please install google service");
            }
        } else if (view == ll_visitor) {
            // Visitor login is tracked first, and the dialog then stays open until the
            // fast-registration response succeeds.
            HhControlCenter.getInstance().sdkTrack(UtilCom.getInfo().getActivity(),"sdk_click_tr_loginBtn");
            dofastReg();
        } else {
            Log.i(TAG, "onClick default");
        }

    }

    /**
     * Requests a generated visitor account with argument "0". On a response whose code is "200",
     * it reads uname, pwd, type, uid, sessionid and upgrade from the nested data object. The
     * credentials are saved under the two visitor preference keys, the login type is set before
     * loginSuccess reports the session, and the fragment is removed before the dialog is
     * dismissed.
     */
    private void dofastReg() {
        TwHttpRequestCenter.getInstance().doFastreg("0", new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String data) {
                try {
                    // Empty responses, and responses with no code, are ignored and the dialog
                    // stays open.
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (!jsonObject.isNull("code")) {
                            if ("200".equals(jsonObject.getString("code"))) {
                                // The data field is parsed again as its own JSON text; any missing
                                // required key throws into the catch and skips every step after
                                // it.
                                JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
                                String username = jsonData.getString("uname");
                                String password = jsonData.getString("pwd");
                                ImageUtils.setSharePreferences(mContext, "tanwan_visitor_account", username);
                                ImageUtils.setSharePreferences(mContext, "tanwan_visitor_password", password);
                                API.getInstance().setLoginType(UtilCom.getInfo().getActivity(), jsonData.getString("type"));
                                TwLoginControl.getInstance().loginSuccess(mContext, jsonData.getString("uid"), username, password, jsonData.getString("sessionid"), jsonData.getString("type"), jsonData.getString("upgrade"));
                                HhControlCenter.getInstance().removeFragment(mContext, "hhLoginDialog");
                                // reg is read with optString, so a missing value counts as not a
                                // new registration; only "1" sends the registration events.
                                if("1".equals(jsonData.optString("reg"))){
                                    HashMap hashMap=new HashMap();
                                    hashMap.put("registration_method", "visitor");
                                    hashMap.put("uid", jsonData.getString("uid"));
                                    FirebaseUtil.getInstance().registerEvnet(hashMap);
                                    HhControlCenter.getInstance().sdkTrack(UtilCom.getInfo().getActivity(),"sdk_register_tr_success");
                                }
                                DhpLoginDialog.this.dismiss();
                            } else {
                                Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps the result code in msg.what to user feedback and to a code for the login-process
     * listener; unknown codes forward -100. For example, -97 shows the input-form toast and
     * forwards -100, -99 shows the network toast and forwards -3, and -96 closes this dialog and
     * all login dialogs and forwards 0.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            String result;
            // 回调给登录流程监听的结果码
            int resultCode = -100;
            switch (msg.what) {
                case -98:
                    result = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_error_parameters"));
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    break;
                case -97:
                    result = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_input_form_error"));
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    break;
                case -99:
                    result = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_network_error"));
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    resultCode = -3;
                    break;
                case -96:
                    instance.dismiss();
                    TwLoginControl.clearAllDialog();
                    resultCode = 0;
                    break;
                default:
                    break;
            }
            // The login handler is cleared on every message, before the listener, when set,
            // receives the result code.
            TwLoginControl.setmHandler(null);
            if (TanWanCallBackListener.mOnLoginProcessListener != null) {
                TanWanCallBackListener.mOnLoginProcessListener.sendEmptyMessage(
                        resultCode);
            }
        }
    };

    /**
     * Returns false and shows a toast for the first failing rule: a name under 3 characters, then
     * a password under 6. For example, "ab" fails on the name, "abc" with "12345" fails on the
     * password, and "abc" with "123456" passes.
     */
    public boolean checkLoginInputText(String userName, String password) {

        if (userName == null || userName.length() < 3) {
            String result = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_acount_check"));
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
            return false;
        } else if (password == null || (password != null && password.length() < 6)) {
            String result = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_password_null"));
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }
}
