/*
 * Shows the account login form of a dialog and connects its buttons to password login, guest
 * registration and third-party sign-in. It also keeps a drop-down list of accounts used before.
 * initView finds every view by resource name, shows only the third-party rows named in the init
 * data's login modes, restores the remember-password choice from shared preferences and fills in
 * the last login. Password login checks the input and posts the credentials; on code "200" it
 * saves the account, passes the session fields to TwLoginControl and removes the dialog fragment.
 * mHandler is registered with TwLoginControl during a login, and the history list lives in the
 * static mLoginInfoList, which the popup adapter reads and edits in place.
 */
package com.zenviria.mobilesdk.qianhong;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.HttpRequestCallBack;
import com.zenviria.mobilesdk.TanWanCallBackListener;
import com.zenviria.mobilesdk.TwHttpRequestCenter;
import com.zenviria.mobilesdk.TwLoginControl;
import com.zenviria.mobilesdk.activity.LoginGooglePlay;
import com.zenviria.mobilesdk.dialog.HhLoginDialog;
import com.zenviria.mobilesdk.haiwai.AppsFlyerUtil;
import com.zenviria.mobilesdk.haiwai.FaceBookUtil;
import com.zenviria.mobilesdk.haiwai.FirebaseUtil;
import com.zenviria.mobilesdk.huawei.HuaweiApiControl;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.net.model.InitData;
import com.zenviria.mobilesdk.net.model.LoginInfo;
import com.zenviria.mobilesdk.net.status.TwBaseInfo;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;
import com.zenviria.mobilesdk.statistics.util.Util;
import com.zenviria.mobilesdk.titok.TtokControl;
import com.zenviria.mobilesdk.titok.TtokeCheckUtil;
import com.zenviria.mobilesdk.utils.AppInfoUtils;
import com.zenviria.mobilesdk.utils.ImageUtils;
import com.zenviria.mobilesdk.utils.UtilCom;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 登录对话框
 */
public class QhLoginDialog extends HhLoginDialog implements View.OnClickListener {
    private static final String TAG = "happyhour";

    /**
     * Set to the current dialog in initView, so getInstance returns null until a view has been
     * built; mHandler dismisses through this reference rather than through the handler's own
     * dialog.
     */
    private static HhLoginDialog instance = null;

    /**
     * Shared by all instances and by the popup adapter. setList or initView replace it, and a null
     * or empty list makes the "more" button do nothing.
     */
    private static List<LoginInfo> mLoginInfoList = null; // 登录历史缓存
    private Button mLoginButton; // 登录。
    private EditText mAccount; // 输入账号框。
    private EditText mPassword; // 输入密码框。
    private ImageView mLoginMore; // 更多

    private String mAccountText; // 显示帐号。
    private String mPasswordText; // 显示密码。

    private ImageView mDeletePassword;
    /**
     * Set on every login click to whether the password text differs from mCurrPassword, or set
     * directly by setIsInput.
     */
    private boolean isInput = false;
    private LoginHistoryAdapter mAdapter;
    private ListView mListView;
    /**
     * Built lazily by clickLoginMore; closePopWindow sets it and mAdapter back to null so the next
     * click builds them again.
     */
    private PopupWindow pop;
    private LinearLayout mLayout;
    private ViewGroup.LayoutParams mLayoutParams;

    /**
     * True from the login click until the request callback or a handler message arrives, and reset
     * at once when input validation fails.
     */
    private boolean isLogining = false;

    /**
     * Tracks whether pop is on screen. The history row click only hides pop and clears this flag,
     * so the next "more" click shows the same popup again.
     */
    private boolean isShow = false;

    /**
     * The password as it was filled in or picked from history; the login click compares the field
     * against it to decide isInput.
     */
    private String mCurrPassword = "";
    private ImageView hh_forgetpwd;
    private CheckBox select_remember;
    /**
     * Mirrors the remember checkbox and the "tanwan_is_remember_password" preference. When false,
     * passwords are left out of the saved history and out of the pwd passed to loginSuccess for
     * account logins.
     */
    boolean isremember=true;
    private Button hh_account_register_account;
    private ImageView hh_fb_btn;
    private ImageView hh_google_btn;
    private ImageView hh_visitor_btn;
    private ImageView hh_huawei_btn;
    private ImageView imgBg;

    /**
     * True between onResume and onPause, so it reflects whether the dialog is in the foreground.
     */
    public Boolean loginDialogVisible = true;
    private LinearLayout scrollToInput;
    private LinearLayout ll_google;
    private LinearLayout ll_facebook;
    private LinearLayout ll_huawei;


    public static HhLoginDialog getInstance() {
        return instance;
    }

    @Override
    public void initView(View view) {
        // Stored first, so the static reference is valid before any login can reach mHandler's
        // dismiss case.
        instance = this;
        mAccount = view.findViewById(UtilCom.getIdByName("id",
                "hh_account_login_account"));
        mPassword = view.findViewById(UtilCom.getIdByName("id",
                "hh_account_login_password"));

        ll_huawei = view.findViewById(UtilCom.getIdByName("id",
                "ll_huawei"));
        ll_facebook = view.findViewById(UtilCom.getIdByName("id",
                "ll_facebook"));

        hh_huawei_btn = view.findViewById(UtilCom.getIdByName("id",
                "hh_huawei_btn"));
        if(hh_huawei_btn!= null){
            hh_huawei_btn.setOnClickListener(this);
        }

        ll_google = view.findViewById(UtilCom.getIdByName("id",
                "ll_google"));
        // All three third-party rows start hidden, and only modes listed in the init data turn one
        // on. For example, ["google", "huawei"] shows the Google and Huawei rows and leaves
        // Facebook hidden. Unknown mode strings are ignored, and a null data or null list leaves
        // every row hidden.
        ll_google.setVisibility(View.GONE);
        ll_facebook.setVisibility(View.GONE);
        ll_huawei.setVisibility(View.GONE);

        InitData.DataBean data = InitData.getInstance().data;
        if (data != null) {
            List<String> loginModes = data.getLogin_mode();
            if (loginModes != null) {
                if (loginModes.size() > 0) {
                    for (String mode : loginModes) {
                        switch (mode) {
                            case "google":
                                ll_google.setVisibility(View.VISIBLE);
                                break;
                            case "facebook":
                                ll_facebook.setVisibility(View.VISIBLE);
                                break;
                            case "huawei":
                                ll_huawei.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                } else {
                    ll_google.setVisibility(View.GONE);
                    ll_facebook.setVisibility(View.GONE);
                    ll_huawei.setVisibility(View.GONE);
                }
            }
        }


        imgBg = view.findViewById(UtilCom.getIdByName("id",
                "img_bg"));

        mLoginButton = view.findViewById(UtilCom.getIdByName("id",
                "hh_account_login_log")); // 登录

        mLoginButton.setOnClickListener(this);

        mLoginMore = view.findViewById(UtilCom.getIdByName("id",
                "hh_account_login_more")); // 更多
        mLoginMore.setOnClickListener(this);

        mLayout = view.findViewById(UtilCom.getIdByName("id",
                "hh_account_layout"));

        // Applies text that setAccountText or setPasswordText stored before the views existed.
        mAccount.setText(mAccountText);
        mPassword.setText(mPasswordText);

        mDeletePassword = view.findViewById(UtilCom.getIdByName("id",
                "hh_login_del_password"));
        mDeletePassword.setOnClickListener(this);
        // Takes the pre-filled password as the baseline that the login click compares against.
        mCurrPassword = mPassword.getText().toString();

        // Any focus change, gained or lost, closes the history popup so it does not cover the
        // field being edited.
        mAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                closePopWindow();
            }
        });

        mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                closePopWindow();

            }
        });

        hh_forgetpwd = view.findViewById(UtilCom.getIdByName("id",
                "hh_forgetpwd"));
        select_remember = view.findViewById(UtilCom.getIdByName(
                "id", "select_remember"));
        // Only a stored "-1" turns remembering off. Any other value, including one never saved,
        // leaves it on.
        String savePwd = ImageUtils.getStringKeyForValue(UtilCom.getInfo().getActivity(),
                "tanwan_is_remember_password");
        if ("-1".equals(savePwd)) {
            isremember = false;
            select_remember.setChecked(false);
        } else {
            isremember = true;
            select_remember.setChecked(true);
        }

        hh_account_register_account = view.findViewById(UtilCom
                .getIdByName("id", "hh_account_register_account"));
        hh_fb_btn = view.findViewById(UtilCom.getIdByName("id",
                "hh_fb_btn"));
        hh_google_btn = view.findViewById(UtilCom.getIdByName("id",
                "hh_google_btn"));
        hh_visitor_btn = view.findViewById(UtilCom.getIdByName("id",
                "hh_visitor_btn"));

        hh_huawei_btn = view.findViewById(UtilCom.getIdByName("id",
                "hh_huawei_btn"));

        hh_forgetpwd.setOnClickListener(this);

        // Saves the choice right away as "1" or "-1", the same values read back above when the
        // dialog is next built.
        select_remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ImageUtils.setSharePreferences(UtilCom.getInfo().getActivity(),
                            "tanwan_is_remember_password", "1");
                    isremember = true;
                } else {

                    ImageUtils.setSharePreferences(UtilCom.getInfo().getActivity(),
                            "tanwan_is_remember_password", "-1");
                    isremember = false;
                }

            }
        });



        hh_account_register_account.setOnClickListener(this);
        // When Util.getString returns "1" for the key "qiji", the register button is hidden.
        if ("1".equals(Util.getString(UtilCom.getInfo().getActivity(),
                "qiji"))) {
            hh_account_register_account.setVisibility(View.GONE);
        }
        hh_fb_btn.setOnClickListener(this);
        hh_google_btn.setOnClickListener(this);
        hh_visitor_btn.setOnClickListener(this);
        scrollToInput = view.findViewById(UtilCom.getIdByName("id",
                "hh_pwd_layout"));

        // The dialog cannot be cancelled, so it closes only through the login, removal and dismiss
        // paths in this class.
        setCancelable(false);
        // Reloads the history from HhControlCenter, and TwLoginControl picks the entry used to
        // pre-fill the form. The setters ignore null, and the stored password is shown only while
        // remembering is on.
        mLoginInfoList = HhControlCenter.getInstance().getLoginInfos();
        TwLoginControl.getInstance();
        LoginInfo lastLoginInfo = TwLoginControl.getLastLoginInfo(UtilCom.getInfo().getActivity(),mLoginInfoList);

        setAccountText(lastLoginInfo.getU());
        setPasswordText(isremember?lastLoginInfo.getP():"");

        // 页面曝光事件
        HhControlCenter.getInstance().sdkTrack(getActivity(),"sdk_show_loginPage");
    }

    public static void setList(List<LoginInfo> list) {
        mLoginInfoList = list;
    }

    public void setViewSize(ViewGroup.LayoutParams params) {
        this.mLayoutParams = params;
    }

    @Override
    public void onClick(View v) {

        if (v == mLoginButton) // 登录
        {
            // Marks a login as in progress before validation; every exit path below clears the
            // flag again.
            isLogining = true;

            String username = mAccount.getText().toString();
            String password = mPassword.getText().toString();
            closePopWindow();
            // Leaving a pre-filled or history password untouched counts as no input, while any
            // edit counts as typed input.
            if (mCurrPassword.equals(password))// 未进行密码输入
                isInput = false;
            else
                isInput = true;

            // checkLoginInputText shows its own toast on failure, so the else branch only needs to
            // reset the flag.
            if (checkLoginInputText(username, password)) {
                HhControlCenter.getInstance().sdkTrack(UtilCom.getInfo().getActivity(),
                        "sdk_click_loginBtn");

                // The handler is registered before the request starts so that result messages from
                // TwLoginControl during this login reach it; mHandler unregisters itself after one
                // message.
                TwLoginControl.setmHandler(mHandler);
                API.getInstance().showDialog(UtilCom.getInfo().getActivity());
                // Nothing happens beyond clearing isLogining when the result is empty or has no
                // "code". A body with code other than "200" shows its "message" if present. Any
                // parse error is caught and only printed.
                TwHttpRequestCenter.getInstance().doLogin(username,password,new HttpRequestCallBack() {
                    @Override
                    public void httpRequestCallBackListener(String result) {
                        isLogining = false;
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject object = new JSONObject(result);
                                if (!object.isNull("code")) {
                                    String code = object.getString("code");
                                    if ("200".equals(code)) {
                                        JSONObject data = new JSONObject(object
                                                .getString("data"));
                                        LoginInfo loginInfo = new LoginInfo();
                                        loginInfo.setU(data.getString("uname"));
                                        // The history keeps the password as typed, not the
                                        // server's "pwd", and only while remembering is on.
                                        if (isremember){
                                            loginInfo.setP(password);
                                        }else {
                                            loginInfo.setP("");
                                        }
                                        HhControlCenter.getInstance().updataLoginInfos(loginInfo);
                                        // Account-and-password logins always record login type
                                        // "1"; guest login uses the type sent by the server
                                        // instead.
                                        API.getInstance().setLoginType(UtilCom.getInfo().getActivity(),
                                                "1");
                                        // The session fields come straight from the response's
                                        // "data" object, and the server's "pwd" is passed only
                                        // while remembering; otherwise an empty string is passed.
                                        TwLoginControl.getInstance().loginSuccess(
                                                UtilCom.getInfo().getActivity(),
                                                data.getString("uid"), // uid
                                                data.getString("uname"), // 账号
                                                isremember?data.getString("pwd"):"", // pwd
                                                data.getString("sessionid"), // session
                                                data.getString("type"),data.getString("upgrade"));
                                        // Removes the fragment by the tag "hhLoginDialog", the
                                        // same tag the third-party branches use.
                                        HhControlCenter.getInstance().removeFragment(UtilCom.getInfo().getActivity(),"hhLoginDialog");
                                    } else {
                                        if (!object.isNull("message")) {
                                            Toast.makeText(UtilCom.getInfo().getActivity(),
                                                    object.getString("message"),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }catch (Throwable e){
                            e.printStackTrace();
                        }

                    }
                });
            }
            else{
                // Validation failed, so no request was sent and no callback will clear the flag.
                isLogining = false;
            }
        } else if (v == mLoginMore) // 更多
        {
            clickLoginMore();
        } else if (v == mDeletePassword) {
            mPassword.setText("");
            mDeletePassword.setVisibility(View.GONE);
        } else if (v == hh_forgetpwd) {
            Log.i(TAG, "onClick hh_forgetpwd");
            API.getInstance().twEnterForgetPwdCenter(UtilCom.getInfo().getActivity());
            // 忘记密码点击事件
            HhControlCenter.getInstance().sdkTrack(getActivity(),"sdk_forget_pwd");
        } else if (v == hh_account_register_account) {
            Log.i(TAG, "onClick hh_account_register_account");
            HhControlCenter.getInstance().register(UtilCom.getInfo().getActivity());
            // 注册按钮点击事件
            HhControlCenter.getInstance().sdkTrack(UtilCom.getInfo().getActivity(),"sdk_click_registerBtn");
        } else if (v == hh_fb_btn) {
            // The login dialog is removed before the Facebook flow starts, and
            // TwBaseInfo.createAccount is set to "1" as in the Google branch.
            HhControlCenter.getInstance().removeFragment(UtilCom.getInfo().getActivity(), "hhLoginDialog");
            TwBaseInfo.createAccount = "1";

            FaceBookUtil.getInstance().loginFacebook(false);
            // 登录按钮点击事件
            HhControlCenter.getInstance().sdkTrack(UtilCom.getInfo().getActivity(),"sdk_click_fb_loginBtn");
        } else if (v == hh_google_btn) {
            // Without the Google service flag the dialog stays open and only a toast is shown.
            if (LoginGooglePlay.googleserviceFlag) {
                Log.i(TAG, "onClick hh_google_btn");
                HhControlCenter.getInstance().removeFragment(UtilCom.getInfo().getActivity(), "hhLoginDialog");
                TwBaseInfo.createAccount = "1";
                API.getInstance().googlelogin(false);
                // 登录按钮点击事件
                HhControlCenter.getInstance().sdkTrack(UtilCom.getInfo().getActivity(),"sdk_click_gg_loginBtn");
            } else {
                ToastUtils.toastShow(UtilCom.getInfo().getActivity(),
                        "please install google service");
            }
        } else if (v == hh_visitor_btn) {
            visitorLogin();
        }else if(v == hh_huawei_btn){
            // Like the other third-party buttons, this removes the dialog first and then starts
            // the Huawei sign-in with the current activity.
            HhControlCenter.getInstance().removeFragment(UtilCom.getInfo().getActivity(), "hhLoginDialog");
            HuaweiApiControl.getInstance().invokeSignInCode(UtilCom.getInfo().getActivity());
        } else {
            Log.i(TAG, "onClick default");
        }
    }

    /**
     * Asks the server for a guest account with doFastreg("0") and, on code "200", logs in with the
     * returned credentials. The guest name and password are always saved under the visitor
     * preference keys, but the history keeps the password only while remembering is on.
     * loginSuccess always gets the server's pwd, unlike the account login path.
     */
    private void visitorLogin() {// 游客登录
        closePopWindow();

        TwHttpRequestCenter.getInstance().doFastreg("0", new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        if (!object.isNull("code")) {
                            String code = object.getString("code");
                            if ("200".equals(code)) {
                                JSONObject data = new JSONObject(object
                                        .getString("data"));
                                String uname = data.getString("uname");
                                String pwd = data.getString("pwd");
                                LoginInfo loginInfo = new LoginInfo();

                                loginInfo.setU(uname);
                                loginInfo.setP(isremember?pwd:"");

                                ImageUtils.setSharePreferences(
                                        UtilCom.getInfo().getActivity(),
                                        "tanwan_visitor_account",
                                        uname);
                                ImageUtils.setSharePreferences(
                                        UtilCom.getInfo().getActivity(),
                                        "tanwan_visitor_password",
                                        pwd);
                                HhControlCenter.getInstance().updataLoginInfos(loginInfo);

                                // The callback type is set before loginSuccess runs, and the
                                // server's "type" becomes the login type.
                                TwUserInfo.getInstance().setCallbackType(
                                        "1");
                                API.getInstance().setLoginType(UtilCom.getInfo().getActivity(),
                                        data.getString("type"));
                                TwLoginControl
                                        .getInstance()
                                        .loginSuccess(
                                                UtilCom.getInfo().getActivity(),
                                                data.getString("uid"), // uid
                                                uname, // 账号
                                                pwd, // pwd
                                                data.getString("sessionid"), // session
                                                data.getString("type"),data.getString("upgrade"));

                                HhControlCenter.getInstance().removeFragment(UtilCom.getInfo().getActivity(), "hhLoginDialog");

                                // optString yields an empty string when "reg" is absent, so
                                // registration events are sent only when the server returns
                                // exactly "1".
                                String reg = data.optString("reg");
                                if ("1".equals(reg)) {
                                    HashMap<String, String> paramsMap = new HashMap<>();
                                    paramsMap.put("registration_method", "visitor");
                                    paramsMap.put("uid", data.getString("uid"));
                                    FirebaseUtil.getInstance().registerEvnet(paramsMap);
                                    // 游客注册成功事件
                                    HhControlCenter.getInstance().sdkTrack(UtilCom.getInfo().getActivity(),"sdk_register_tr_success");
                                    AppsFlyerUtil.getInstance().onTrackEvent(UtilCom.getInfo().getActivity(),
                                            "af_register_tr_success",
                                            new HashMap<>());
                                    // The Ttok registration report is sent only when
                                    // TtokeCheckUtil reports it for the current activity.
                                    if (TtokeCheckUtil.getInstance().hasTtok(UtilCom.getInfo().getActivity())) {
                                        TtokControl.getInstance().eventReport("Registration", null);
                                    }
                                }


                                // Runs after the fragment removal; the dismiss override also
                                // closes the history popup.
                                dismiss();

                            } else {
                                Toast.makeText(UtilCom.getInfo().getActivity(),
                                        object.getString("message"),
                                        Toast.LENGTH_SHORT).show();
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
     * Returns early for a null or empty history. On the first use it builds the adapter, list and
     * popup together and shows them under mLayout; after that each click toggles the existing
     * popup between shown and hidden.
     */
    private void clickLoginMore() {
        if (mLoginInfoList != null) {

            if (mLoginInfoList.size() < 1) {
                return;
            }
        } else {
            return;
        }

        if (pop == null) {
            if (mAdapter == null) {
                mAdapter = new LoginHistoryAdapter();
                mListView = new ListView(UtilCom.getInfo().getActivity());
                mListView.setDividerHeight(1);
                // The divider drawable is looked up by name through AppInfoUtils, and the list
                // uses it with a height of 1 pixel.
                Drawable divider = UtilCom.getInfo().getActivity().getApplicationContext().getResources()
                        .getDrawable(AppInfoUtils.getStaticId(UtilCom.getInfo().getActivity(), "hh_divider", "drawable" ));
                mListView.setDivider(divider);
                // The popup width is taken from mLayout's width at the time of the click, so the
                // layout must already be measured; the height wraps the rows.
                pop = new PopupWindow(mListView, mLayout.getWidth(),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mListView.setAdapter(mAdapter);
                pop.showAsDropDown(mLayout);
                isShow = true;
            }
        } else {

            if (isShow) {
                pop.dismiss();
                isShow = false;
            } else {
                if (!isShow) {

                    pop.showAsDropDown(mLayout);
                    isShow = true;
                }

            }
        }

    }


    /**
     * The account needs at least 3 characters and the password at least 6. For example, "ab" fails
     * on the account, while "abc" with "12345" fails on the password. The account is checked
     * first, so only one toast appears, and null counts as too short.
     */
    public boolean checkLoginInputText(String account, String password) {
        if (account == null || account.length() < 3) {
            String msg = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string",
                    "hh_acount_check"));
            Toast.makeText(UtilCom.getInfo().getActivity(), msg, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (password == null || password.length() < 6) {
            String msg = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string",
                    "hh_password_null"));
            Toast.makeText(UtilCom.getInfo().getActivity(), msg, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Whatever the message, the handler clears isLogining, unregisters itself from TwLoginControl
     * and sends resultCode to the login-process listener. Case -96 dismisses the dialog, clears
     * TwLoginControl's dialogs and sends 0. Case -99 shows the network toast and sends -3. Cases
     * -97 and -98 show a toast and, like any other value, send -100.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int resultCode = -100;
            switch (msg.what) {
                case -96:
                    // Dismisses through the static instance set in initView, not through the
                    // handler's enclosing dialog.
                    instance.dismiss();
                    TwLoginControl.clearAllDialog();
                    resultCode = 0;
                    break;
                case -97:
                    String formError = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string",
                            "hh_input_form_error"));
                    Toast.makeText(UtilCom.getInfo().getActivity(), formError, Toast.LENGTH_SHORT).show();
                    break;
                case -98:
                    String parametersError = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string",
                            "hh_error_parameters"));
                    Toast.makeText(UtilCom.getInfo().getActivity(), parametersError, Toast.LENGTH_SHORT).show();
                    break;
                case -99:
                    String networkError = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string",
                            "hh_network_error"));
                    Toast.makeText(UtilCom.getInfo().getActivity(), networkError, Toast.LENGTH_SHORT).show();
                    resultCode = -3;
                    break;

                default:
                    break;

            }
            isLogining = false;
            TwLoginControl.setmHandler(null);

            // The result is forwarded only when a listener has been set; otherwise it is dropped.
            if (TanWanCallBackListener.mOnLoginProcessListener != null) {
                TanWanCallBackListener.mOnLoginProcessListener.sendEmptyMessage(resultCode);
            }
            return;

        }
    };

    /**
     * Null is ignored and the previous text kept. The text is cached so initView can apply it when
     * the field does not exist yet.
     */
    public void setAccountText(String text) {
        if (text == null) {
            return;
        }
        
        mAccountText = text;
        if (mAccount != null) {
            mAccount.setText(mAccountText);
        }

    }

    /**
     * Same caching rule as setAccountText: null is ignored, and the text is applied now if the
     * field exists or later in initView.
     */
    public void setPasswordText(String text) {
        if (text == null) {
            return;
        }
 
        mPasswordText = text;
        if (mPassword != null) {
            mPassword.setText(mPasswordText);
        }
    }

    /**
     * Lets callers overwrite the typed-input flag that the login click otherwise sets.
     */
    public void setIsInput(boolean flag) {
        isInput = flag;
    }

    @Override
    public void dismiss() {

        // The popup is closed first so it is not left showing after the dialog goes away.
        closePopWindow();
        super.dismiss();
    }

    /**
     * 隐藏历史帐号列表
     */
    private void closePopWindow() {
        // Acts only while the popup is showing. It drops both pop and the adapter so
        // clickLoginMore rebuilds them, and a popup that is hidden but not null is kept for reuse.
        if (isShow && pop != null) {
            pop.dismiss();// 关闭
            pop = null;
            mAdapter = null;
            isShow = false;
        }
    }

    /**
     * Reads and edits the outer static mLoginInfoList directly, so removals here change the shared
     * list and appear after notifyDataSetChanged.
     */
    class LoginHistoryAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public LoginHistoryAdapter() {
            mInflater = (LayoutInflater) UtilCom.getInfo().getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Assumes the list is non-null, which clickLoginMore checks before building the
            // adapter.
            Log.i(TAG, "mLoginInfoList size:" + mLoginInfoList.size());
        }

        @Override
        public int getCount() {
            return mLoginInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are bound by position from mLoginInfoList, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.i(TAG, "getView position:" + position);
            Holder holder = null;
            final String name = mLoginInfoList.get(position).getU();
            final String password = mLoginInfoList.get(position).getP();

            if (convertView == null){
                convertView = mInflater.inflate(UtilCom.getIdByName(UtilCom.getInfo().getActivity(), "layout", "hh_login_history_popup"), null);
                holder = new Holder();
                convertView.setTag(holder);
                {
                    holder.view = convertView.findViewById(UtilCom.getIdByName(UtilCom.getInfo().getActivity(), "id", "hh_history_account"));
                    holder.image = convertView.
                            findViewById(UtilCom.getIdByName(UtilCom.getInfo().getActivity(), "id", "hh_account_is_select"));
                }
            } else {
                holder = (Holder) convertView.getTag();
            }

            if (holder != null) {
                // The row and both child views take the list position as their view id.
                convertView.setId(position);
                holder.setId(position);
                holder.view.setText(name);
                holder.view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        // Picking an account fills both fields and also resets mCurrPassword, so a
                        // later login treats the password as not typed. The popup is only hidden
                        // here, and the next "more" click shows it again.
                        pop.dismiss();
                        mAccount.setText(name);
                        mPassword.setText(password);
                        mCurrPassword = password;
                        isShow = false;
                        mAdapter.notifyDataSetChanged();
                    }
                });
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deleting an account first tells HhControlCenter, through
                        // updateAcctountByUuid, which name was removed. If that name matches the
                        // saved "tanwan_account", the saved account and password are blanked and
                        // "tanwan_type" is set to "-1". If it is the account currently in the
                        // field, both fields are cleared.
                        pop.dismiss();
                        HhControlCenter.getInstance()
                                .updateAcctountByUuid(name);
                        if (mLoginInfoList != null && mLoginInfoList.size() > 0) {
                            String oldName = ImageUtils.
                                    getStringKeyForValue(UtilCom.getInfo().getActivity(), "tanwan_account");
                            if (!TextUtils.isEmpty(oldName)) {
                                if (mLoginInfoList.get(position).getU().equals(oldName)) {
                                    ImageUtils.setSharePreferences(UtilCom.getInfo().getActivity(),
                                            "tanwan_account", "");
                                    ImageUtils.setSharePreferences(UtilCom.getInfo().getActivity(),
                                            "tanwan_password", "");
                                    ImageUtils.setSharePreferences(UtilCom.getInfo().getActivity(),
                                            "tanwan_type", "-1");
                                }
                            }
                            if (mLoginInfoList.get(position).getU().equals(mAccount.getText().toString())) {
                                mAccount.setText("");
                                mPassword.setText("");
                            }
                            // remove(int) drops the entry by index; the shortened list is then
                            // handed back to HhControlCenter.
                            mLoginInfoList.remove(position);
                            HhControlCenter.getInstance().setLoginInfos(mLoginInfoList);
                        }
                        isShow = false;
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        /**
         * Caches the two child views of a row; setId gives both of them the row position.
         */
        class Holder {
            void setId(int id) {
                view.setId(id);
                image.setId(id);
            }

            TextView view;
            ImageView image;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set after super.onResume, and cleared again in onPause.
        loginDialogVisible = true;
        Log.d("logindialog onresume");
    }

    @Override
    public void onPause() {
        super.onPause();
        loginDialogVisible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public String getLayoutId() {
        // The name of the layout resource used for this dialog.
        return "hh_login_member";
    }
}
