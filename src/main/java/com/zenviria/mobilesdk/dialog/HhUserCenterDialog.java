/*
 * Shows the account center as a dialog fragment whose rows are shown or hidden by login type, init
 * data, SDK subject, a stored "qiji" flag and the Vietnam check mode. initView binds the views,
 * publishes the instance in defaultInstance and starts requestEmailandMobile, which later fills
 * emial and mobile from the server. onClick routes row taps to HhControlCenter pages. The email
 * row also depends on that fetched state: it uses getCode to ask for a verification code once an
 * email is known. A title-tap counter turns on debug logging.
 */
package com.zenviria.mobilesdk.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.HttpParamsCommon;
import com.zenviria.mobilesdk.HttpRequestCallBack;
import com.zenviria.mobilesdk.TwHttpRequestCenter;
import com.zenviria.mobilesdk.custom.HhDeleteAccountDialog;
import com.zenviria.mobilesdk.haiwai.BindListener;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.net.model.InitData;
import com.zenviria.mobilesdk.net.service.BaseService;
import com.zenviria.mobilesdk.net.status.TwBaseInfo;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;
import com.zenviria.mobilesdk.statistics.util.Util;
import com.zenviria.mobilesdk.utils.AppInfoUtils;
import com.zenviria.mobilesdk.utils.DealTouchDelegate;
import com.zenviria.mobilesdk.utils.UtilCom;
import com.zenviria.mobilesdk.vncheck.VnCheckApiControl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心弹窗
 */

public class HhUserCenterDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView hh_call_center;
    private TextView hh_switch_account;
    private TextView hh_gift_center_tv;
    private RelativeLayout hh_change_psd_layout;
    private RelativeLayout hh_confirm_email_layout;
    private RelativeLayout hh_confirm_phone_layout;
    private RelativeLayout hh_confirm_zhsj_layout;
    /**
     * Assigned in initView, so it holds the most recently built user center rather than a lazily
     * created singleton.
     */
    public static HhUserCenterDialog defaultInstance;
    private ImageView hh_close_dai_iv;
    /**
     * Empty until requestEmailandMobile gets a 200 response; until then a tap on the email row
     * opens the bind-email page instead of requesting a code.
     */
    private String emial = "";
    private TextView usercenter_bdxx_tv;
    private TextView hh_account_name_tv;
    private TextView usercenter_sjqr_tv;
    private TextView hh_tv_usercenter_title;
    /**
     * Filled by the same response as emial and sent as "phone" by a type-1 getCode request.
     */
    private String mobile = "";
    private TextView hh_bind_text;
    private TextView sdk_version;
    ImageView hh_sdk_back_iv;
    private RelativeLayout hh_delete_account;
    private View view_line2;

    /**
     * Resolves a view id by its resource name at runtime through AppInfoUtils, with "id" as the
     * resource type.
     */
    private int getId(String name) {
        return AppInfoUtils.getStaticId(mContext, name, "id");
    }

    @Override
    public void onClick(View v) {
        // With an email on file, the row builds a bundle with chooseCheckBoxType 2, viewType 1,
        // the email and the user name, then asks for a type-2 (email) code; that bundle is what
        // the code page receives.
        if (v == hh_confirm_email_layout) {
            if (TextUtils.isEmpty(emial)) {
                HhControlCenter.getInstance().enterBindEmailCenter(mContext);
            } else {
                Bundle data = new Bundle();
                data.putInt("chooseCheckBoxType", 2);
                data.putInt("viewType", 1);
                data.putString("email", emial);
                data.putString("uname", TwUserInfo.getInstance().getUserName());
                getCode(2, data);
            }
        } else if (v == hh_confirm_phone_layout) {
            // This row gets its listener only when TwBaseInfo.mobile is empty, and initView hides
            // it.
            HhControlCenter.getInstance().enterBindMobileCenter(mContext);
        } else if (v == hh_change_psd_layout) {
            HhControlCenter.getInstance().enterChangePsdCenter(mContext);
        } else if (v == hh_confirm_zhsj_layout) {
            HhControlCenter.getInstance().enterAccountBindPage(mContext,false);
        } else if (hh_close_dai_iv == v) {//用户中心页面
            dismiss();
        }  else if (v == hh_sdk_back_iv) {
            dismiss();
        } else if (v == hh_delete_account) {
            HhDeleteAccountDialog.getInstance(getActivity()).show();
        } else if (v == hh_tv_usercenter_title) {
            // Taps 1 to 10 raise debugCount from 0 to 10. The 11th tap finds it at 10 and turns
            // debug logging on, and so does every tap after that, because this branch does not
            // change the count.
            if (debugCount == 10) {
                Log.setDEBUG(true);
                Log.dDebug("debug mode setting success");
            } else if (debugCount < 10) {
                debugCount++;
            } else {
                Log.dDebug("debug count 20");
            }
        }
    }

    /**
     * Kept per instance, so a newly built dialog starts counting from zero again.
     */
    private int debugCount = 0;

    /**
     * Type 1 asks for a code sent to mobile and type 2 one sent to emial; any other type only
     * shows the loading dialog. The code page opens only for code 200; the response's message is
     * shown either way.
     */
    public void getCode(final int type, final Bundle data) {
        HhControlCenter.getInstance().showDialog();//显示加载框
        if (type == 1) {
            HttpParamsCommon params = new HttpParamsCommon();
            params.createCommonParams();
            params.addParam("phone", mobile);
            params.addParam("uname", TwUserInfo.getInstance().getUserName());
            // The phone number and user name go to the unbind-phone code endpoint; the reply
            // arrives in the callback below.
            TwHttpRequestCenter.getInstance().doRequestCommon(params, BaseService.UNBIND_PHONE_CODE_URL, new HttpRequestCallBack() {
                @Override
                public void httpRequestCallBackListener(String res) {
                    // An empty reply, or one without "code", is ignored silently. A reply that is
                    // not JSON only prints its stack trace.
                    if (!TextUtils.isEmpty(res)) {
                        try {
                            JSONObject json = new JSONObject(res);
                            if (!json.isNull("code")) {
                                if (json.getInt("code") == 200) {
                                    HhControlCenter.getInstance().enterForgetPwcodeCenter(mContext, data);
                                }
                                if (!json.isNull("message")) {
                                    // This branch toasts on getActivity(), while the email branch
                                    // uses mContext.
                                    ToastUtils.toastShow(getActivity(), json.getString("message"));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            });
        } else if (type == 2) {
            HttpParamsCommon params = new HttpParamsCommon();
            params.createCommonParams();
            params.addParam("mail", emial);
            params.addParam("uname", TwUserInfo.getInstance().getUserName());
            TwHttpRequestCenter.getInstance().doRequestCommon(params, BaseService.UNBIND_EMAIL_CODE_URL, new HttpRequestCallBack() {
                @Override
                public void httpRequestCallBackListener(String response) {
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject json = new JSONObject(response);
                            if (!json.isNull("code")) {
                                if (json.getInt("code") == 200) {
                                    HhControlCenter.getInstance().enterForgetPwcodeCenter(mContext, data);
                                }
                                if (!json.isNull("message")) {
                                    ToastUtils.toastShow(mContext, json.getString("message"));
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    @Override
    public String getLayoutId() {
        return "hh_user_center_dialog";
    }

    @Override
    public void initView(View v) {
        // Runs each time the view is built, so the newest dialog replaces any earlier one in the
        // static field.
        defaultInstance = this;

        hh_confirm_email_layout = v.findViewById(getId("hh_confirm_email_layout"));
        hh_confirm_email_layout.setOnClickListener(this);

        hh_confirm_phone_layout = v.findViewById(getId("hh_confirm_phone_layout"));
        // Always hidden here; nothing later in this method makes the phone row visible.
        hh_confirm_phone_layout.setVisibility(View.GONE);
        view_line2 = v.findViewById(getId("view_line2"));
        // Under the HH_AUTO_SUBJECT subject, the email row and its divider show only when the
        // stored "qiji" string is "1". Under every other subject they always show.
        if (API.HH_AUTO_SUBJECT.equals(API.getInstance().getSdkSubject())) {
            String qiji = Util.getString(UtilCom.getInfo().getActivity(), "qiji");
            if ("1".equals(qiji)) {
                hh_confirm_email_layout.setVisibility(View.VISIBLE);
                view_line2.setVisibility(View.VISIBLE);
            } else {
                hh_confirm_email_layout.setVisibility(View.GONE);
                view_line2.setVisibility(View.GONE);
            }
        } else {
            hh_confirm_email_layout.setVisibility(View.VISIBLE);
            view_line2.setVisibility(View.VISIBLE);
        }

        hh_change_psd_layout = v.findViewById(getId("hh_change_psd_layout"));
        hh_change_psd_layout.setOnClickListener(this);
        // Changing the password is offered only for login type "1".
        if ("1".equals(TwUserInfo.getInstance().getLoginType())) {
            hh_change_psd_layout.setVisibility(View.VISIBLE);
        } else {
            hh_change_psd_layout.setVisibility(View.GONE);
        }

        hh_delete_account = v.findViewById(getId("hh_delete_account"));
        // The delete row may be absent from the layout. When present, it shows only if init data
        // exists and del_user_able is "1"; the Vietnam check block below can still force it
        // visible.
        if (hh_delete_account != null) {
            hh_delete_account.setOnClickListener(this);
            if (InitData.getInstance().data != null) {
                if ("1".equals(InitData.getInstance().data.getDel_user_able())) {
                    hh_delete_account.setVisibility(View.VISIBLE);
                } else {
                    hh_delete_account.setVisibility(View.GONE);
                }
            } else {
                hh_delete_account.setVisibility(View.GONE);
            }
        }

        hh_confirm_zhsj_layout = v.findViewById(getId("hh_confirm_zhsj_layout"));
        hh_confirm_zhsj_layout.setOnClickListener(this);

        hh_account_name_tv = v.findViewById(getId("hh_account_name_tv"));
        usercenter_bdxx_tv = v.findViewById(getId("usercenter_bdxx_tv"));
        usercenter_sjqr_tv = v.findViewById(getId("usercenter_sjqr_tv"));
        hh_tv_usercenter_title = v.findViewById(getId("hh_tv_usercenter_title"));
        if (hh_tv_usercenter_title != null) {
            hh_tv_usercenter_title.setOnClickListener(this);
        }
        // With a known mobile, the number is shown as text and the row gets no click listener;
        // otherwise the row becomes tappable.
        if (TextUtils.isEmpty(TwBaseInfo.mobile)) {
            hh_confirm_phone_layout.setOnClickListener(this);
        } else {
            usercenter_sjqr_tv.setText(TwBaseInfo.mobile);
        }
        hh_bind_text = v.findViewById(getId("hh_bind_text"));
        sdk_version = v.findViewById(getId("sdk_version"));

        hh_sdk_back_iv = v.findViewById(UtilCom.getIdByName("id", "hh_sdk_back_iv"));
        // Asynchronous, so emial and mobile are still empty while the rest of this method runs.
        requestEmailandMobile();

        InitData.DataBean data = InitData.getInstance().data;
        if (data != null) {
            // With login modes configured, the account-bind row's visibility is decided by the
            // checkBindInfo callback, where "0" shows it. Without init data at all, the row keeps
            // its layout default.
            if (data.getLogin_mode() != null && data.getLogin_mode().size() != 0) {
                HhControlCenter.getInstance().checkBindInfo(true, new BindListener() {
                    @Override
                    public void bindResult(String result) {
                        hh_confirm_zhsj_layout.setVisibility("0".equals(result) ? View.VISIBLE : View.GONE);
                    }
                });
            } else {
                hh_confirm_zhsj_layout.setVisibility(View.GONE);
            }
        }

        hh_bind_text.setVisibility(View.VISIBLE);
        // Tapping copies the numeric uid, turned into a string, to the clipboard and confirms with
        // a toast.
        hh_bind_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) UtilCom.getInfo().getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(TwUserInfo.getInstance().getUid() + "");
                ToastUtils.toastShow(UtilCom.getInfo().getActivity(), "copy success");
            }
        });
        if (sdk_version != null && !TextUtils.isEmpty(TwBaseInfo.gsdkVersion)) {
            sdk_version.setText(TwBaseInfo.gsdkVersion);
        }

        if (hh_sdk_back_iv != null) {
            hh_sdk_back_iv.setOnClickListener(this);
        }

        UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_personal_center_account"));
        // The label is the literal "UID: " followed by the uid; setAccountView replaces it with a
        // localized label.
        hh_account_name_tv.setText("UID: " + TwUserInfo.getInstance().getUid());

        hh_close_dai_iv = v.findViewById(getId("hh_close_dai_iv"));
        hh_close_dai_iv.setOnClickListener(this);
        // Enlarges the close icon's touch area by 10 through DealTouchDelegate, making the small
        // icon easier to hit.
        DealTouchDelegate.expandViewTouchDelegateCom(hh_close_dai_iv, 10);

        // 越南审核模式下显示注销账号，隐藏修改密码、邮箱和账号绑定选项
        if (VnCheckApiControl.getInstance().isVnCheck()) {
            if (hh_delete_account != null) {
                hh_delete_account.setVisibility(View.VISIBLE);
            }
            hh_change_psd_layout.setVisibility(View.GONE);
            hh_confirm_email_layout.setVisibility(View.GONE);
            hh_confirm_zhsj_layout.setVisibility(View.GONE);
        }

    }


    /**
     * Fetches the user's profile by user name. On code 200 it stores email and mobile and, if an
     * email exists, relabels the bind text with the hh_change_email string. Any failure, including
     * a missing key, is caught as a Throwable and only printed.
     */
    public void requestEmailandMobile() {
        HttpParamsCommon params = new HttpParamsCommon();
        params.createCommonParams();
        params.addParam("uname", TwUserInfo.getInstance().getUserName());
        TwHttpRequestCenter.getInstance().doRequestCommon(params, BaseService.USER_INFO_URL, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        if (!json.isNull("code")) {
                            if (json.getInt("code") == 200) {
                                // The "data" value is read as a string and parsed again. This
                                // works both when the server nests an object and when it sends
                                // JSON text.
                                JSONObject data = new JSONObject(json.getString("data"));
                                // The assignments run in this order, so if "mobile" is missing,
                                // emial is already updated before the exception ends the callback.
                                emial = data.getString("email");
                                mobile = data.getString("mobile");
                                if (!TextUtils.isEmpty(emial) && null != usercenter_bdxx_tv) {
                                    String change_email = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_change_email"));
                                    usercenter_bdxx_tv.setText(change_email);
                                }
                            }
                        }

                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void setCancle() {
        // Lets back presses and outside taps close the user center.
        setCancelable(true);
    }

    /**
     * Returns early when called before initView has bound the name view. Login type "2" gets the
     * visitor label and any other type the personal label, each followed by "uid: " and the uid.
     */
    public void setAccountView() {
        if (hh_account_name_tv == null) return;
        if (TwUserInfo.getInstance().getLoginType().equals("2")) {
            String visitorLabel = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_visitor_center_account"));
            hh_account_name_tv.setText(visitorLabel + "uid: " + TwUserInfo.getInstance().getUid());
        } else {
            String personalLabel = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_personal_center_account"));
            hh_account_name_tv.setText(personalLabel + "uid: " + TwUserInfo.getInstance().getUid());
        }
    }
}
