/*
 * Dialog that binds an email address to the account in two steps. Tapping the get-code text sends
 * the trimmed address to doBindEmailCode, and a reply with code 200 starts a 60-second countdown
 * that disables that text and shows the seconds left. Tapping confirm requires the agreement box
 * to be checked and a code to be entered, then sends the code to doBindEmail. On code 200 it
 * removes the fragment tagged twUserCenterDialog, and dismissDialog cancels the timer, closes this
 * dialog and asks any hhUserCenterDialog it finds to reload email and mobile. Two term links open
 * HhWebActivity with URLs from InitData.
 */
package com.zenviria.mobilesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.HttpRequestCallBack;
import com.zenviria.mobilesdk.TwHttpRequestCenter;
import com.zenviria.mobilesdk.activity.HhWebActivity;
import com.zenviria.mobilesdk.custom.CustProgressDialog;
import com.zenviria.mobilesdk.custom.CustomDialog;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.net.model.GiftRecordListModel;
import com.zenviria.mobilesdk.net.model.InitData;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;
import com.zenviria.mobilesdk.utils.AppInfoUtils;
import com.zenviria.mobilesdk.utils.CommonAdapter;
import com.zenviria.mobilesdk.utils.DealTouchDelegate;
import com.zenviria.mobilesdk.utils.IsFastClickUtils;
import com.zenviria.mobilesdk.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

public class HhEmailConfDialog extends BaseDialogFragment implements View.OnClickListener {
    private static HhEmailConfDialog defaultInstance;
    private String TAG = "hhsdk";
    private ImageView hh_close_dia_iv;
    private EditText hh_input_email_et;
    private EditText hh_input_verification_et;
    private TextView hh_get_verification_tv;
    private Button hh_confirm_btn;
    private CountDownTimer countDownTimer;
    private TextView hideformterm_tv;
    private TextView platformterm_tv;
    private CheckBox isAngreement;
    /**
     * Set in onAttach; getId resolves ids through it, and the timer callbacks check it before
     * touching the views.
     */
    private Context mContext;
    private int msubmitType;
    private float mWith;
    private CommonAdapter<GiftRecordListModel.DataBean> cAdapter;
    private CustProgressDialog mProgressdialog;
    private CustomDialog customDialog;
    /**
     * The trimmed address, captured when a code is requested.
     */
    protected String mEmailaddress;
    protected String mEmailcode;
    private String telArea = "";

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public String getLayoutId() {
        // Picks the layout by system language: "cn" gets the Chinese variant, and any other value
        // gets the default.
        if ("cn".equals(UtilCom.getSystemLang()) ) {
            return "hh_email_confirm_cn_dialog";
        } else{
            return "hh_email_confirm_dialog";
        }
    }

    @Override
    public void initView(View view) {
        hh_close_dia_iv = view.findViewById(getId("hh_sdk_back_iv"));
        hh_close_dia_iv.setOnClickListener(this);
        // Enlarges the close icon's tap area by 10 via DealTouchDelegate.
        DealTouchDelegate.expandViewTouchDelegateCom(hh_close_dia_iv, 10);//扩大可触摸区域
        hh_input_email_et = view.findViewById(getId("hh_input_email_et"));
        hh_input_verification_et = view.findViewById(getId("hh_input_verification_et"));

        hh_input_email_et.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        hh_input_verification_et.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        hh_get_verification_tv = view.findViewById(getId("hh_get_verification_tv"));
        hh_get_verification_tv.setOnClickListener(this);
        hh_confirm_btn = view.findViewById(getId("hh_confirm_btn"));
        hh_confirm_btn.setOnClickListener(this);
        // checkbox 是否协议
        isAngreement = view.findViewById(UtilCom.getIdByName("id", "hh_account_register_is_agree"));

        // The checkbox state is read only when confirm is tapped; this listener takes no action.
        isAngreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        // 60000 ms total with a tick every 1000 ms. The text counts down in whole seconds, and
        // onFinish restores it.
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("tag", "***********onTick***countDownTimer");

                if (mContext != null) {
                    String sendSecond = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_send_second"));
                    hh_get_verification_tv.setClickable(false);
                    // Integer division drops the fraction; e.g. 45300 ms left shows the prefix
                    // followed by 45S.
                    hh_get_verification_tv.setText(sendSecond + millisUntilFinished / 1000 + "S");
                }
            }

            @Override
            public void onFinish() {
                // Restores the label text, the normal color and clickability after startCountDown
                // greyed the label.
                if (mContext != null) {
                    String sendSecond = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_send_second"));
                    hh_get_verification_tv.setText(sendSecond);
                    hh_get_verification_tv.setTextColor(getResources().getColor(UtilCom.getIdByName("color", "hh_sdk_background_font_color")));
                    hh_get_verification_tv.setClickable(true);
                }
            }
        };
        hideformterm_tv = view.findViewById(UtilCom.getIdByName("id", "hideformterm_tv"));
        platformterm_tv = view.findViewById(UtilCom.getIdByName("id", "platformterm_tv"));
        hideformterm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until InitData holds data; then the terms URL opens in
                // HhWebActivity.
                if (InitData.getInstance().data != null) {
                    Intent intent = new Intent(UtilCom.getInfo().getActivity(), HhWebActivity.class);
                    intent.putExtra("webUrl", InitData.getInstance().data.getTerms_url());
                    UtilCom.getInfo().getActivity().startActivity(intent);
                }
            }
        });
        platformterm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the terms link, but this opens the privacy URL.
                if (InitData.getInstance().data != null) {
                    Intent intent = new Intent(UtilCom.getInfo().getActivity(), HhWebActivity.class);
                    intent.putExtra("webUrl", InitData.getInstance().data.getPrivacy_url());
                    UtilCom.getInfo().getActivity().startActivity(intent);
                }
            }
        });
    }

    /**
     * Resolves ids through mContext, so it works only after onAttach has run.
     */
    private int getId(String resName) {
        return AppInfoUtils.getStaticId(mContext, resName, "id");
    }

    public void dismissDialog() {

        // The timer is cancelled before dismissing, so no tick or finish callback updates the
        // views afterwards.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        this.dismiss();
        // Any exception from the activity cast or the fragment lookup is swallowed, so dismissal
        // still completes.
        try {
            HhUserCenterDialog hhUserCenterDialog = (HhUserCenterDialog) ((Activity) mContext).getFragmentManager().findFragmentByTag("hhUserCenterDialog");
            if (hhUserCenterDialog != null) {
                hhUserCenterDialog.requestEmailandMobile();
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onClick(View v) {
        if (v == hh_close_dia_iv) {
            dismissDialog();
        } else if (hh_get_verification_tv == v) {
            // An empty address only shows a toast. Otherwise, a click within 2000 ms of the
            // previous one is dropped by IsFastClickUtils.
            if (TextUtils.isEmpty(hh_input_email_et.getText())) {
                String mailAddNil = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_mail_add_nil"));
                ToastUtils.toastShow(mContext, mailAddNil);
            } else {
                if (IsFastClickUtils.isFastClick(2000)) {
                    android.util.Log.e(TAG, "多次点击，返回...................");
                    return;
                }
                mEmailaddress = hh_input_email_et.getText().toString().trim();
                msubmitType = 1;
                // HhControlCenter's shared progress dialog is shown before the request is sent.
                HhControlCenter.getInstance().showDialog();
                TwHttpRequestCenter.getInstance().doBindEmailCode(HhControlCenter.getInstance().getAccount(mContext),
                        mEmailaddress, new HttpRequestCallBack() {
                            @Override
                            public void httpRequestCallBackListener(String jsonR) {
                                try {
                                    if (!TextUtils.isEmpty(jsonR)) {
                                        JSONObject jsonObject = new JSONObject(jsonR);
                                        // Replies with empty text, or without both code and
                                        // message, are ignored. Malformed JSON only prints a stack
                                        // trace. The message is shown as a toast whether or not
                                        // the code is 200.
                                        if (!jsonObject.isNull("code") && !jsonObject.isNull("message")) {
                                            // getInt also accepts a numeric string, so both 200
                                            // and "200" start the countdown.
                                            if (jsonObject.getInt("code") == 200) {
                                                //验证码发送成功后开始倒计时
                                                startCountDown();
                                            }
                                            ToastUtils.toastShow(mContext, jsonObject.getString("message"));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        } else if (hh_confirm_btn == v) {
            //判断CheckBox是否勾选
            if (!isAngreement.isChecked()) {
                // Agreement is checked before the code, so an unchecked box is reported even when
                // the code is also empty.
                String prompt = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_aggre_auth"));
                ToastUtils.toastShow(mContext, prompt);
            } else if(TextUtils.isEmpty(hh_input_verification_et.getText())){
                String prompt = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_check_code_nil"));
                ToastUtils.toastShow(mContext, prompt);
            }else{
                HhControlCenter.getInstance().showDialog();
                // Only the entered code is sent; the address captured at the code request is not
                // passed to this call.
                TwHttpRequestCenter.getInstance().doBindEmail(hh_input_verification_et.getText().toString(), new
                        HttpRequestCallBack() {
                    @Override
                    public void httpRequestCallBackListener(String jsonStr) {
                        try {
                            if (!TextUtils.isEmpty(jsonStr)) {
                                JSONObject jsonObject = new JSONObject(jsonStr);
                                if (!jsonObject.isNull("code") && !jsonObject.isNull("message")) {
                                    // getString turns a numeric 200 into "200", so either form of
                                    // the code matches.
                                    if (jsonObject.getString("code").equals("200")){
                                        // On success, the fragment tagged twUserCenterDialog is
                                        // removed first; then dismissDialog refreshes any
                                        // hhUserCenterDialog that is still present.
                                        HhControlCenter.getInstance().removeFragment(UtilCom.getInfo().getActivity(), "twUserCenterDialog");
                                        dismissDialog();
                                    }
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
    }

    /**
     * Starts the 60-second timer and switches the label to the hint color until onFinish restores
     * it. The timer is built in initView, so this must not be called before initView.
     */
    public void startCountDown() {
        countDownTimer.start();
        hh_get_verification_tv.setTextColor(getResources().getColor(UtilCom.getIdByName("color","hh_hint_text_black")));
    }

}
