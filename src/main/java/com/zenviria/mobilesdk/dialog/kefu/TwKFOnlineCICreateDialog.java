/*
 * Collects a new customer-service issue (a type picked from a popup list, a title and a
 * description) and posts it to the issue-add endpoint, returning to the online center when the
 * reply's code is "200". initView binds the views, and onClick sends each tap to back navigation,
 * submission, the type popup or openImage. The chosen type is held in chooseDateBean, which is set
 * only by a tap in the popup, and submission stops until it and both text fields are filled.
 * doAddIssue sends a multipart request with an image file when bitmapP is set, and a signed form
 * post otherwise.
 */
package com.zenviria.mobilesdk.dialog.kefu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.HttpParamsCommon;
import com.zenviria.mobilesdk.TwHttpRequestCenter;
import com.zenviria.mobilesdk.dialog.BaseDialogFragment;
import com.zenviria.mobilesdk.net.http.CommomCallBack;
import com.zenviria.mobilesdk.net.http.TwHttpRequest;
import com.zenviria.mobilesdk.net.http.TwHttpUtils;
import com.zenviria.mobilesdk.net.model.TypeListModel2;
import com.zenviria.mobilesdk.net.service.BaseService;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.okhttp3.CommonCallBack;
import com.zenviria.mobilesdk.okhttp3.OkHttpManger;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;
import com.zenviria.mobilesdk.utils.CommonAdapter;
import com.zenviria.mobilesdk.utils.ImageUtils;
import com.zenviria.mobilesdk.utils.IsFastClickUtils;
import com.zenviria.mobilesdk.utils.UtilCom;
import com.zenviria.mobilesdk.utils.ViewHolder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog is the click listener for every tappable view, so onClick tells them apart by
 * comparing view references.
 */
public class TwKFOnlineCICreateDialog extends BaseDialogFragment implements View.OnClickListener{
    
    ImageView hh_sdk_back_iv;
    LinearLayout hh_kftype_layout,hh_kfcontent_layout;
    TextView hh_kf_tv,hh_phone_tip2;
    EditText hh_kftile_et;
    private LinearLayout hh_kftip_layout;
    EditText hh_kfcontent_et;
    ImageView hh_phone_iv,hh_kftype_more;
    Button hh_submit;
    Bundle bundle;
    String TAG = "TwKFOnlineCICreateDialog";
    private ListView mListView;
    private CommonAdapter<TypeListModel2.DataBean> typeAdapter;
    /**
     * The popup is built on the first open and then reused; isShow records whether it is showing,
     * and the toggle relies on it rather than asking the popup.
     */
    private PopupWindow pop;
    private boolean isShow=false;


    @Override
    public String getLayoutId() {
        // The layout is given by name, like every id and string below, not by an R field.
        return "hh_kfonlinecicreate_layout";
    }

    @Override
    public void initView(View v) {
        bundle= getArguments();
        // Each id is looked up at runtime from its resource name through UtilCom.getIdByName, so a
        // renamed id in the layout is not caught at compile time.
        hh_sdk_back_iv = v.findViewById(UtilCom.getIdByName("id", "hh_sdk_back_iv"));
        hh_sdk_back_iv.setOnClickListener(this);
        hh_kftype_layout=v.findViewById(UtilCom.getIdByName("id","hh_kftype_layout"));
        hh_kfcontent_layout=v.findViewById(UtilCom.getIdByName("id","hh_kfcontent_layout"));
        hh_sdk_back_iv.setOnClickListener(this);
        // The type row, its label and its arrow share this listener, so a tap on any of them
        // toggles the popup.
        hh_kftype_layout.setOnClickListener(this);
        hh_kf_tv=v.findViewById(UtilCom.getIdByName("id","hh_kf_tv"));
        hh_kf_tv.setOnClickListener(this);
        hh_kftype_more=v.findViewById(UtilCom.getIdByName("id","hh_kftype_more"));
        hh_kftype_more.setOnClickListener(this);
        hh_kftile_et=v.findViewById(UtilCom.getIdByName("id","hh_kftile_et"));
        hh_kftip_layout=v.findViewById(UtilCom.getIdByName("id","hh_kftip_layout"));
        // INVISIBLE hides the tip but keeps its space in the layout, unlike GONE.
        hh_kftip_layout.setVisibility(View.INVISIBLE);


        hh_kfcontent_et=v.findViewById(UtilCom.getIdByName("id","hh_kfcontent_et"));
        hh_phone_tip2=v.findViewById(UtilCom.getIdByName("id","hh_phone_tip2"));
        hh_phone_iv=v.findViewById(UtilCom.getIdByName("id","hh_phone_iv"));
        hh_phone_iv.setOnClickListener(this);
        hh_submit=v.findViewById(UtilCom.getIdByName("id","hh_submit"));
        hh_submit.setOnClickListener(this);
        // Back presses and outside touches do not close the dialog, so leaving goes through the
        // back icon, which reopens the center.
        setCancelable(false);
        ImageUtils.delTWKFImg();
    }


    @Override
    public void onClick(View v) {
        // The center is opened first and this dialog is dismissed after it.
        if(v==hh_sdk_back_iv){
            HhControlCenter.getInstance().enterKFOnlineCenter(getActivity());
            dismiss();
        }
        else if(v==hh_submit){
            ImageUtils.readTWKFImg();
            // The checks run in a fixed order (type, then title, then content), and the first one
            // that fails shows its toast and ends the tap.
            if(chooseDateBean==null){
                String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","hh_kefu_select_question"));
                ToastUtils.toastShow(mContext,message);
                return;
            }
            // The text is not trimmed, so a title of only spaces passes this check.
            if(TextUtils.isEmpty(hh_kftile_et.getText().toString())){
                String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","hh_kefu_input_title"));
                ToastUtils.toastShow(mContext,message);
                return;
            }
            if(TextUtils.isEmpty(hh_kfcontent_et.getText().toString())){
                String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","hh_kefu_input_content"));
                ToastUtils.toastShow(mContext,message);
                return;
            }
            // The fast-click guard runs only after all three checks pass, so an incomplete form
            // shows its toast on every tap, while a valid submit tapped again within 2000 ms is
            // dropped.
            if(IsFastClickUtils.isFastClick(2000L)) {
                Log.e(TAG,"多次点击，返回...................");
                return;
            }
            Map mapParams = new HashMap();
            mapParams.put("type_id", chooseDateBean.getType_id());
            mapParams.put("uname", TwUserInfo.getInstance().getUserName());
            mapParams.put("serverid", "" + API.getInstance().mExtraData.getServerId());
            mapParams.put("role_id", API.getInstance().mExtraData.getRoleId());
            mapParams.put("role_name", API.getInstance().mExtraData.getRoleName());
            mapParams.put("title", hh_kftile_et.getText().toString());
            mapParams.put("describe", hh_kfcontent_et.getText().toString());
            // doAddIssue reads the fields again itself and builds its own parameters.
            doAddIssue();
        }
        else if(v == hh_kftype_layout || v == hh_kf_tv || v== hh_kftype_more){
         clickMore();
        }
        else if(v==hh_phone_iv){
            openImage();
        }
    }

    // Shows or hides the popup list of issue types below the type selector
    private void clickMore(){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty or null type list makes the tap do nothing, with no popup and no
                // message.
                if(TypeListModel2.getInstance().getData()!=null&& TypeListModel2.getInstance().getData().size()>0){
                    if(pop==null){
                        mListView=new ListView(mContext);
                        typeAdapter =new CommonAdapter<TypeListModel2.DataBean>(mContext,UtilCom.getIdByName(mContext,"layout","hh_kfonlinecitypelist_popup")) {
                            @Override
                            public void convert(ViewHolder holder, TypeListModel2.DataBean t, int i,View view) {
                                 holder.setText(UtilCom.getIdByName(mContext,"id","hh_kefu_type_tv"),t.getName());
                                 holder.setOnClickListener(UtilCom.getIdByName(mContext,"id","hh_kefu_type_tv"), new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         // Picking an item closes the popup, shows its name in the
                                         // selector and stores it as the type to submit.
                                         pop.dismiss();
                                         isShow=false;
                                         hh_kf_tv.setText(t.getName());
                                         chooseDateBean=t;
                                     }
                                 });
                                 // The highlight is chosen by comparing display names, so two
                                 // types with the same name would both be highlighted.
                                 if(hh_kf_tv.getText().toString().equals(t.getName())){
                                     holder.setBackground(UtilCom.getIdByName(mContext,"id","hh_type_is_select"),TwKFOnlineCICreateDialog.this.getResources().getDrawable(UtilCom.getIdByName(mContext,"drawable","hh_kfchattype_background1")));
                                 }else{
                                     holder.setBackground(UtilCom.getIdByName(mContext,"id","hh_type_is_select"),TwKFOnlineCICreateDialog.this.getResources().getDrawable(UtilCom.getIdByName(mContext,"drawable","hh_kfchattype_background2")));
                                 }
                            }
                        };
                        typeAdapter.setDatas(TypeListModel2.getInstance().getData());
                        mListView.setAdapter(typeAdapter);
                        mListView.setVerticalScrollBarEnabled(false);
                        mListView.setDividerHeight(1);
                        // The popup takes the width of the type row and the height of the content
                        // area as they are when it is first created, and keeps that size when it
                        // is reused.
                        pop=new PopupWindow(mListView,hh_kftype_layout.getWidth(),hh_kfcontent_layout.getHeight());
                        pop.showAsDropDown(hh_kftype_layout);
                        isShow=true;
                    }else{
                        // Each later tap flips between dismissing and showing the same popup below
                        // the type row.
                        if(isShow){
                            pop.dismiss();
                            isShow=false;
                        }else{
                            if(!isShow){
                                pop.showAsDropDown(hh_kftype_layout);
                                isShow=true;
                            }
                        }
                    }
                }
            }
        });
    }
    public void openImage() {

    }
    /**
     * When non-null, doAddIssue takes the multipart branch and uploads the file from
     * ImageUtils.readTWKFImg.
     */
    Bitmap bitmapP;
    /**
     * Stays null until the user taps a type in the popup; onClick refuses to submit while it is
     * null.
     */
    TypeListModel2.DataBean chooseDateBean;
    public void doAddIssue(){
        // The parameters are rebuilt on every call, so a retry after a signature error resends the
        // current field text with fresh common parameters.
        HttpParamsCommon common=new HttpParamsCommon();
        common.createCommonParams();
        common.addParam("type_id",chooseDateBean.getType_id());
        common.addParam("uname",TwUserInfo.getInstance().getUserName());
        common.addParam("serverid","" + API.getInstance().mExtraData.getServerId());
        common.addParam("role_id",API.getInstance().mExtraData.getRoleId());
        common.addParam("role_name",API.getInstance().mExtraData.getRoleName());
        common.addParam("title",hh_kftile_et.getText().toString());
        common.addParam("describe",hh_kfcontent_et.getText().toString());
        // The progress dialog is shown before either branch, and each callback path in both
        // branches cancels it.
        HhControlCenter.getInstance().showDialog();
        if(bitmapP!=null){
            File file = ImageUtils.readTWKFImg();
            OkHttpManger.getInstance().postAsynBackFileString(BaseService.ISSUE_ADD, 1,common.getParams(), file,new CommonCallBack() {
                @Override
                public void onFail(Exception e) {
                    // A failure without a status code is reported to toastNewWork with -1.
                    HhControlCenter.getInstance().toastNewWork(-1, e.getMessage());
                    HhControlCenter.getInstance().cancelDialog();
                }

                @Override
                public void onFail(Exception e, int statusCode) {
                    HhControlCenter.getInstance().toastNewWork(statusCode, e.getMessage());
                    HhControlCenter.getInstance().cancelDialog();
                }

                @Override
                public void onResponse(String response) {
                    try {
                        // The progress dialog is cancelled before parsing, so a malformed body
                        // still hides it before the JSONException is caught.
                        HhControlCenter.getInstance().cancelDialog();
                        if(!TextUtils.isEmpty(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            // The server message is shown for any reply that has a code, success
                            // or not.
                            if (!jsonObject.isNull("code")) {
                                if (!jsonObject.isNull("message")) {
                                    ToastUtils.toastShow(getActivity(), jsonObject.getString("message"));
                                }
                                // getString turns a numeric code into text, so both "200" and 200
                                // in the JSON count as success.
                                if (jsonObject.getString("code").equals("200")) {
                                    dismiss();
                                    HhControlCenter.getInstance().enterKFOnlineCenter(getActivity());
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        else {
            // Only this branch goes through signErrorParams and can receive the onSignError
            // callback below.
            TwHttpRequestCenter.getInstance().signErrorParams(common);
            TwHttpUtils.getInstance()
                    .post()
                    .url(BaseService.ISSUE_ADD)
                    .addMapParams(common.getParams())
                    .build()
                    .execute(new CommomCallBack() {
                        @Override
                        public void onFailure(int status, String msg) {
                            // The base class handles the failure, and this override only hides the
                            // progress dialog.
                            super.onFailure(status, msg);
                            HhControlCenter.getInstance().cancelDialog();
                        }
                        @Override
                        public void onSucceed(String result, String msg, TwHttpRequest twHttpRequest) {
                            super.onSucceed(result, msg, twHttpRequest);
                            Log.e("doAddIssue",result);
                            try {
                                HhControlCenter.getInstance().cancelDialog();
                                if(!TextUtils.isEmpty(result)) {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (!jsonObject.isNull("code")) {
                                        if (!jsonObject.isNull("message")) {
                                            ToastUtils.toastShow(getActivity(), jsonObject.getString("message"));
                                        }
                                        // Same success rule as the multipart branch: dismiss, then
                                        // reopen the online center.
                                        if (jsonObject.getString("code").equals("200")) {
                                            dismiss();
                                            HhControlCenter.getInstance().enterKFOnlineCenter(getActivity());
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Retry the request after a signature error
                        @Override
                        public void onSignError(long serverCurrentTime) {
                            // The progress dialog is shown again and the parameters are rebuilt
                            // from scratch on each retry.
                            doAddIssue();
                        }
                    });
        }
    }
}
