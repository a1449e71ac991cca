/*
 * Prompts the user to bind their account. initView fills the message with a localized notice
 * followed by the current user name, wires cancel to dismiss and confirm to open the account
 * binding page, and lets a touch outside close the dialog. getInstance keeps one dialog per
 * Activity, and the public setters can replace its listeners and texts afterwards. Each time the
 * dialog starts, the value from DateUtils.getTodayCurrentTime is saved in shared preferences under
 * "last_show_bind_notice_date".
 */
package com.zenviria.mobilesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.custom.BaseDialog;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.utils.DateUtils;
import com.zenviria.mobilesdk.utils.ImageUtils;
import com.zenviria.mobilesdk.utils.UtilCom;

/**
 * 绑定账号提示窗口
 */

public class HhBindTipsDialog extends BaseDialog {

    private TextView qianhong_tv_dialog_cancle;
    private TextView qianhong_tv_dialog_content1;
    private TextView qianhong_tv_dialog_sure;
    private View.OnClickListener listener;

    /**
     * Shared by getInstance; holds the dialog for the last Activity that asked for one.
     */
    private static HhBindTipsDialog defaultInstance;

    public HhBindTipsDialog(Context context) {
        super(context);
    }

    @Override
    protected int getResID() {
        return UtilCom.getIdByName("layout", "hh_dialog_bind_notice");
    }

    /**
     * The first call creates the dialog, using double-checked locking. Later calls from the same
     * Activity return that same dialog; a call from another Activity creates a new one for it.
     */
    public static HhBindTipsDialog getInstance(Activity context) {
        if (defaultInstance == null || defaultInstance.mContext != context) {
            synchronized (HhBindTipsDialog.class) {
                if (defaultInstance == null || defaultInstance.mContext != context) {
                    defaultInstance = new HhBindTipsDialog(context);
                }
            }
        }
        return defaultInstance;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        qianhong_tv_dialog_content1 = mBaseView.findViewById(UtilCom.getIdByName("id", "qianhong_tv_dialog_content1"));
        qianhong_tv_dialog_sure =  mBaseView.findViewById(UtilCom.getIdByName("id", "qianhong_tv_dialog_sure"));

        qianhong_tv_dialog_cancle =  mBaseView.findViewById(UtilCom.getIdByName("id", "qianhong_tv_dialog_cancel"));
        qianhong_tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The user name is appended straight after the notice string with no separator, and it is
        // read only when the view is built, so a later name change does not show here.
        qianhong_tv_dialog_content1.setText(UtilCom.getInfo().getActivity().getString( UtilCom.getIdByName("string", "hh_bind_notice_text2")) +
                TwUserInfo.getInstance().getUserName() );


        qianhong_tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HhControlCenter.getInstance().enterAccountBindPage( UtilCom.getInfo().getActivity(),false);
            }
        });



        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Replaces the confirm action set in initView; a null listener, or a call before initView has
     * found the button, leaves the old action in place.
     */
    public void setListner(View.OnClickListener listener) {
        this.listener = listener;
        if (listener != null && qianhong_tv_dialog_sure != null) {
            qianhong_tv_dialog_sure.setOnClickListener(listener);
        }
    }

    /**
     * Same rule for the cancel button: a null listener keeps the default dismiss.
     */
    public void setCancleListener(View.OnClickListener listener) {
        if (listener != null && qianhong_tv_dialog_cancle != null) {
            qianhong_tv_dialog_cancle.setOnClickListener(listener);
        }
    }


    /**
     * Concatenating with an empty string means a null argument shows the text "null".
     */
    public void setCotent(String txt) {
        if (qianhong_tv_dialog_content1 != null) {
            qianhong_tv_dialog_content1.setText("" + txt);
        }
    }

    /**
     * Unlike the other setters this one has no null check, so initView must have run first.
     */
    public void setCancleVisible(int visible) {
        qianhong_tv_dialog_cancle.setVisibility(visible);
    }

    public void setSureBtnTxt(String txt) {
        if (qianhong_tv_dialog_sure != null) {
            qianhong_tv_dialog_sure.setText(txt);
        }
    }

    public void setCancleBtnTxt(String txt) {
        if (qianhong_tv_dialog_cancle != null) {
            qianhong_tv_dialog_cancle.setText(txt);
        }
    }

    //记录本次弹窗的日期
    @Override
    protected void onStart() {
        super.onStart();
        ImageUtils.setSharePreferences(UtilCom.getInfo().getActivity(),"last_show_bind_notice_date", DateUtils.getTodayCurrentTime());
    }
}
