/*
 * Shows a non-cancelable customer-service choice with two options. The mail icon asks the server
 * for a contact address and opens the email dialog with it. The service icon opens the init data's
 * cs_url in HhPayActivity, or falls back to HhControlCenter.enterKFOnlineCenter when that URL is
 * absent. initView sends every click to the single onClick, which routes by comparing the clicked
 * view against the stored fields.
 */
package com.zenviria.mobilesdk.dialog.kefu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.HttpParamsCommon;
import com.zenviria.mobilesdk.HttpRequestCallBack;
import com.zenviria.mobilesdk.TwHttpRequestCenter;
import com.zenviria.mobilesdk.activity.HhPayActivity;
import com.zenviria.mobilesdk.dialog.BaseDialogFragment;
import com.zenviria.mobilesdk.net.model.InitData;
import com.zenviria.mobilesdk.net.service.BaseService;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;
import com.zenviria.mobilesdk.utils.UtilCom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwKFChooseDialog extends BaseDialogFragment implements View.OnClickListener {


    private ImageView img_mail;
    private ImageView img_kefu;

    /**
     * Both icons are null-checked before a listener is set. When a view is absent its field stays
     * null, and onClick's reference comparison never matches it, because the clicked view is never
     * null.
     */
    ImageView hh_sdk_back_iv, iv_closed;


    @Override
    public void initView(View view) {

        img_mail = view.findViewById(UtilCom.getIdByName("id", "img_mail"));
        img_kefu = view.findViewById(UtilCom.getIdByName("id", "img_kefu"));
        img_mail.setOnClickListener(this);
        img_kefu.setOnClickListener(this);

        hh_sdk_back_iv = view.findViewById(UtilCom.getIdByName("id", "hh_sdk_back_iv"));
        if (null != hh_sdk_back_iv) hh_sdk_back_iv.setOnClickListener(this);

        // The close icon is bound only when the SDK subject equals API.HH_AUTO_SUBJECT. For other
        // subjects iv_closed stays null, so only the back icon dismisses.
        if (API.getInstance().getSdkSubject().equals(API.HH_AUTO_SUBJECT)){
            iv_closed = view.findViewById(UtilCom.getIdByName("id", "iv_closed"));
            if (null != iv_closed) iv_closed.setOnClickListener(this);
        }

        // The system back key and outside taps no longer dismiss, so the icons handled in onClick
        // are the way out.
        setCancelable(false);
    }


    @Override
    public void onClick(View v) {
        if (v == hh_sdk_back_iv||v == iv_closed) {
            dismiss();
        } else if (v == img_mail) {
            getEmail();

        } else if (v == img_kefu) {
            // The server-provided cs_url wins when init data is loaded and the URL is non-empty.
            // Missing init data or an empty URL both fall through to the online service centre.
            if (InitData.getInstance().data != null && !TextUtils.isEmpty(InitData.getInstance().data.getCs_url())) {
                // The intent is built and started from the activity held by UtilCom.getInfo(), not
                // from this fragment's own activity.
                Intent intent = new Intent(UtilCom.getInfo().getActivity(), HhPayActivity.class);
                intent.putExtra("cs_url", InitData.getInstance().data.getCs_url());
                UtilCom.getInfo().getActivity().startActivity(intent);
            } else {
                HhControlCenter.getInstance().enterKFOnlineCenter(mContext);
            }
        }
    }

    /**
     * Shows the progress dialog, then posts the common params plus the user name to the email
     * service. Code 200 with a non-empty data array opens the email dialog with the first element
     * under "email". An empty array or any other code toasts the server message when one is
     * present. JSON errors are only printed.
     */
    private void getEmail() {
        HhControlCenter.getInstance().showDialog();
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.createCommonParams();
        httpParamsCommon.addParam("uname", TwUserInfo.getInstance().getUserName());
        TwHttpRequestCenter.getInstance().doHelp(httpParamsCommon, BaseService.SERVICE_EMAIL, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String content) {
                try {
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject jsonObject = new JSONObject(content);
                        if (!jsonObject.isNull("code")) {
                            if (jsonObject.getInt("code") == 200) {

                                // data is read as a string and re-parsed, so it may arrive as an
                                // array or as a string holding one. For example,
                                // ["first","second"] yields "first", and any later entries are
                                // ignored.
                                JSONArray data = new JSONArray(jsonObject.getString("data"));
                                if (data.length()>0){
                                    String email = data.get(0).toString();
                                    Bundle bd = new Bundle();
                                    bd.putString("email", email);
                                    HhControlCenter.getInstance().enterKFEmailDialog(mContext, bd);
                                }else {
                                    if (!jsonObject.isNull("message")) {
                                        ToastUtils.toastShow(getActivity(), jsonObject.getString("message"));
                                    }
                                }

                            }else{
                                if (!jsonObject.isNull("message")) {
                                    ToastUtils.toastShow(getActivity(), jsonObject.getString("message"));
                                }
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Returned as a layout name rather than a resource id, matching the name-based lookups used
     * throughout initView.
     */
    @Override
    public String getLayoutId() {
        return "hh_kfchoose_layout";
    }

}
