/*
 * Shows a warning dialog before an account switch, cached per activity in the same way as the
 * switch dialog. The switch row dismisses the bind dialog for the current activity and this
 * dialog, reports the switch through HhCallBack, and records a click event. The bind row and the
 * close icon share one branch: both record the bind-button event and dismiss.
 */
package com.zenviria.mobilesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.custom.BaseDialog;
import com.zenviria.mobilesdk.haiwai.HhCallBack;
import com.zenviria.mobilesdk.utils.UtilCom;

public class SwitchWarnDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Holds the last dialog built; getInstance compares its context with the caller's activity by
     * reference.
     */
    private static SwitchWarnDialog defaultInstance = null;

    public SwitchWarnDialog(Context mContext) {
        super(mContext);
    }

    /**
     * The first call creates the dialog with that call's context; later calls with the same
     * context return it, and a call with another context creates a new one.
     */
    public static SwitchWarnDialog getInstance(Activity mContext) {
        // The outer check avoids locking when the cached dialog matches this activity. The
        // re-check under the class lock stops a waiting thread from replacing a dialog just built
        // for the same activity.
        if (defaultInstance == null || defaultInstance.mContext != mContext) {
            synchronized (SwitchWarnDialog.class) {
                if (defaultInstance == null || defaultInstance.mContext != mContext) {
                    defaultInstance = new SwitchWarnDialog(mContext);
                }
            }
        }
        return defaultInstance;
    }

    private LinearLayout ll_switch;
    private LinearLayout ll_bind;
    private ImageView iv_closed;

    @Override
    public void onClick(View v) {
        // Both dialogs are dismissed before the switch result is reported, and tracking runs after
        // the callback.
        if (v == ll_switch) {
            //切换
            BindDialog.getInstance(UtilCom.getInfo().getActivity()).dismiss();
            SwitchWarnDialog.this.dismiss();
            // The callback gets the activity from UtilCom.getInfo(), not this dialog's own
            // context.
            HhCallBack.getInstance().onSwitchAccountResult(UtilCom.getInfo().getActivity());
            HhControlCenter.getInstance().sdkTrack(UtilCom.getInfo().getActivity(), "sdk_click_switchTipsPage_switchBtn");
        } else if (v == ll_bind || v == iv_closed) {
            //绑定
            HhControlCenter.getInstance().sdkTrack(UtilCom.getInfo().getActivity(), "sdk_click_switchTipsPage_bindBtn");
            // Because the close icon shares this branch, closing is recorded as the bind-button
            // event.
            dismiss();
        }

    }

    @Override
    protected int getResID() {
        return UtilCom.getIdByName("layout", "hh_dialog_switch_warn");
    }

    @Override
    protected void initView(Context context) {
        // super.initView must run first because it supplies mBaseView for the lookups below.
        super.initView(context);
        ll_switch = mBaseView.findViewById(UtilCom.getIdByName("id", "ll_switch"));
        ll_switch.setOnClickListener(this);
        ll_bind = mBaseView.findViewById(UtilCom.getIdByName("id", "ll_bind"));
        ll_bind.setOnClickListener(this);
        iv_closed = mBaseView.findViewById(UtilCom.getIdByName("id", "iv_closed"));
        iv_closed.setOnClickListener(this);


    }
}
