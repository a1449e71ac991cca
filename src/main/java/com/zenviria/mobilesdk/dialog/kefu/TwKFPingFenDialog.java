/*
 * Shows a five-star rating dialog for a customer-service issue and sends the chosen score to the
 * server. initView reads the issue id from the arguments and wires the five star images and the
 * submit button to onClick. A star tap goes through getchoosetype, which stores the score in
 * chooseId and redraws the stars. A submit tap calls requestDeal, which posts the score, user name
 * and issue id. The user can't cancel the dialog, so it closes only when the server reply carries
 * a code, and that reply also removes the fragment tagged enterKFDiaChatDialog.
 */
package com.zenviria.mobilesdk.dialog.kefu;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.HttpParamsCommon;
import com.zenviria.mobilesdk.HttpRequestCallBack;
import com.zenviria.mobilesdk.TwHttpRequestCenter;
import com.zenviria.mobilesdk.dialog.BaseDialogFragment;
import com.zenviria.mobilesdk.net.service.BaseService;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;
import com.zenviria.mobilesdk.utils.IsFastClickUtils;
import com.zenviria.mobilesdk.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName TwKFPingFenDialog
 * @Description 客服评分
 */
public class TwKFPingFenDialog extends BaseDialogFragment implements View.OnClickListener {
    Bundle bundle;
    Button hh_submit;
    private ImageView hh_pf_image1, hh_pf_image2, hh_pf_image3, hh_pf_image4, hh_pf_image5;
    /**
     * Score sent on submit; it starts at 5, so submitting without tapping any star sends 5.
     */
    private int chooseId = 5;
    /**
     * Issue the rating belongs to; it stays empty only when the dialog has no arguments bundle.
     */
    private String issue_id = "";
    @Override
    public String getLayoutId() {
        return "hh_kfpingfen_layout";
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sizes the dialog from the shorter screen side so it keeps the same size in both
        // orientations: on a 1920x1080 screen either way round, width is 1080*0.75 = 810 px and
        // height is 810*0.6 = 486 px.
        if (dm.widthPixels >= dm.heightPixels) {
            // 宽和屏幕宽相关，高和宽相关，就可以做到横竖屏都可以根据屏幕大小显示合适的比例
            int widths = (int) (dm.heightPixels * 0.75);
            int heights = (int) (widths * 0.6);
            getDialog().getWindow().setLayout(widths, heights);
        } else {
            int widths = (int) (dm.widthPixels * 0.75);
            int heights = (int) (widths * 0.6);
            getDialog().getWindow().setLayout(widths, heights);
        }
    }

    @Override
    public void initView(View view) {
        bundle = getArguments();
        if(bundle!=null){
            // Bundle.getString returns null when the key is missing, and that null replaces the
            // empty default.
            issue_id = bundle.getString("issue_id");
        }
        hh_pf_image1 = view.findViewById(UtilCom.getIdByName("id", "hh_pf_image1"));
        hh_pf_image2 = view.findViewById(UtilCom.getIdByName("id", "hh_pf_image2"));
        hh_pf_image3 = view.findViewById(UtilCom.getIdByName("id", "hh_pf_image3"));
        hh_pf_image4 = view.findViewById(UtilCom.getIdByName("id", "hh_pf_image4"));
        hh_pf_image5 = view.findViewById(UtilCom.getIdByName("id", "hh_pf_image5"));
        hh_pf_image1.setOnClickListener(this);
        hh_pf_image2.setOnClickListener(this);
        hh_pf_image3.setOnClickListener(this);
        hh_pf_image4.setOnClickListener(this);
        hh_pf_image5.setOnClickListener(this);
        hh_submit = view.findViewById(UtilCom.getIdByName("id", "hh_submit"));
        hh_submit.setOnClickListener(this);
        // Back presses and outside taps won't close the dialog; only a server reply handled in
        // requestDeal dismisses it.
        this.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == hh_submit) {
            // Taps inside the 2000 ms window that IsFastClickUtils checks are only logged, so
            // rapid taps don't send duplicate ratings.
            if (IsFastClickUtils.isFastClick(2000L)) {
                // 重复点击
                Log.e("pingfen", "多次点击，返回...................");
            } else {
                // 不是重复点击
                requestDeal();
            }
        }else if(v==hh_pf_image1){
            getchoosetype(1);
        }else if(v==hh_pf_image2){
            getchoosetype(2);
        }else if(v==hh_pf_image3){
            getchoosetype(3);
        }else if(v==hh_pf_image4){
            getchoosetype(4);
        }else if(v==hh_pf_image5){
            getchoosetype(5);
        }
    }

    /**
     * 判断是那种类型
     * @param type
     */
    private void getchoosetype(int type){
        // Fills stars up to and including type and empties the rest, e.g. type 3 shows stars 1 to
        // 3 selected and stars 4 and 5 unselected.
        chooseId = type;
        if(type==1){
            setImageBackGround(hh_pf_image1,true);
            setImageBackGround(hh_pf_image2,false);
            setImageBackGround(hh_pf_image3,false);
            setImageBackGround(hh_pf_image4,false);
            setImageBackGround(hh_pf_image5,false);
        }
        else if(type==2){
            setImageBackGround(hh_pf_image1,true);
            setImageBackGround(hh_pf_image2,true);
            setImageBackGround(hh_pf_image3,false);
            setImageBackGround(hh_pf_image4,false);
            setImageBackGround(hh_pf_image5,false);
        }else if(type==3){
            setImageBackGround(hh_pf_image1,true);
            setImageBackGround(hh_pf_image2,true);
            setImageBackGround(hh_pf_image3,true);
            setImageBackGround(hh_pf_image4,false);
            setImageBackGround(hh_pf_image5,false);
        }else if(type==4){
            setImageBackGround(hh_pf_image1,true);
            setImageBackGround(hh_pf_image2,true);
            setImageBackGround(hh_pf_image3,true);
            setImageBackGround(hh_pf_image4,true);
            setImageBackGround(hh_pf_image5,false);
        }else if(type==5){
            setImageBackGround(hh_pf_image1,true);
            setImageBackGround(hh_pf_image2,true);
            setImageBackGround(hh_pf_image3,true);
            setImageBackGround(hh_pf_image4,true);
            setImageBackGround(hh_pf_image5,true);
        }
    }

    /**
     * 选择图片
     * @param view
     * @param b
     */
    private void setImageBackGround(ImageView view,Boolean b){
        // Selected stars use the hh_evaluateselec drawable and unselected ones hh_evaluatelost,
        // both looked up by resource name.
        if(b){
            int valueId = UtilCom.getIdByName(mContext, "drawable", "hh_evaluateselec");
            view.setImageResource(valueId);
        }else{
            int valueId = UtilCom.getIdByName(mContext, "drawable", "hh_evaluatelost");
            view.setImageResource(valueId);
        }
    }
    /**
     * 提交评分
     */
    private void requestDeal() {
        HttpParamsCommon httpCommonParams = new HttpParamsCommon();
        httpCommonParams.createCommonParams();
        // The score is sent as its decimal string, e.g. chooseId 4 becomes "4".
        httpCommonParams.addParam("score", chooseId + "");
        httpCommonParams.addParam("uname", TwUserInfo.getInstance().getUserName());
        httpCommonParams.addParam("issue_id", issue_id);
        // The reply arrives in the callback below. An empty reply does nothing, and invalid JSON
        // is only printed, so in both cases the dialog stays open.
        TwHttpRequestCenter.getInstance().doHelp(httpCommonParams, BaseService.ISSUE_DEAL,new HttpRequestCallBack(){
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jObject = new JSONObject(result);
                        // Any non-null code closes the dialog whatever its value; when a message
                        // is present, it is shown as a toast first.
                        if (!jObject.isNull("code")) {
                            if(!jObject.isNull("message")){
                                ToastUtils.toastShow(getActivity(),jObject.getString("message"));
                            }
                            dismiss();
                            // Also removes the chat dialog tagged enterKFDiaChatDialog from the
                            // activity returned by UtilCom.getInfo(), so both dialogs close
                            // together.
                            HhControlCenter.getInstance().removeFragment(UtilCom.getInfo().getActivity(), "enterKFDiaChatDialog");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
