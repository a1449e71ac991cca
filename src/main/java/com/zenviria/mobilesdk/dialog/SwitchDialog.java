/*
 * Shows the account-switch dialog and keeps one cached instance per activity. The layout is looked
 * up by name. initView hides the Google, Facebook and Huawei rows, then shows each row whose login
 * mode appears in the server's init data, and records a show event. Each account row passes the
 * activity from UtilCom.getInfo() to the matching API switch call. The guest row dismisses the
 * dialog first, and the close icon records a close event and dismisses.
 */
package com.zenviria.mobilesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.custom.BaseDialog;
import com.zenviria.mobilesdk.net.model.InitData;
import com.zenviria.mobilesdk.utils.UtilCom;

public class SwitchDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Holds the most recently built dialog; getInstance compares its mContext with the caller's
     * activity by reference.
     */
    private static SwitchDialog defaultInstance = null;

    public SwitchDialog(Context mContext) {
        super(mContext);
    }

    public SwitchDialog(Context mContext, int theme) {
        super(mContext, theme);
    }

    /**
     * The first call creates the dialog with that call's context; later calls with the same
     * context return the same instance, and a call with another context creates a new one.
     */
    public static SwitchDialog getInstance(Activity mContext) {
        // The outer check skips the lock when the cached dialog already belongs to this activity.
        // The inner check repeats the test under the class lock, so a thread that waited reuses a
        // dialog just built for the same activity.
        if (defaultInstance == null || defaultInstance.mContext != mContext) {
            synchronized (SwitchDialog.class) {
                if (defaultInstance == null || defaultInstance.mContext != mContext) {
                    defaultInstance = new SwitchDialog(mContext);
                }
            }
        }
        return defaultInstance;
    }

    //切换账号
    private LinearLayout ll_switch_fb;
    /**
     * These views are assigned in initView and compared by reference in onClick.
     */
    private LinearLayout ll_switch_gg;
    //游客登录
    private LinearLayout ll_switch_guest;
    private LinearLayout ll_switch_huawei;
    private ImageView iv_closed;

    @Override
    public void onClick(View v) {
        // Only the guest branch dismisses before switching; the Facebook, Google and Huawei rows
        // leave this dialog showing while their switch call runs.
        if (v == ll_switch_fb) {
            //facebook切换
            API.getInstance().switchFacebookAccount(UtilCom.getInfo().getActivity());
        } else if (v == ll_switch_gg) {
            //google切换
            API.getInstance().switchGoogleAccount(UtilCom.getInfo().getActivity());
        } else if (v == ll_switch_guest) {
            //sdk touristLogin
            dismissDialog();
            API.getInstance().switchvisitorsAccount(UtilCom.getInfo().getActivity());
        } else if (v == ll_switch_huawei) {
            //华为切换账号
            API.getInstance().switchHuaweiAccount(UtilCom.getInfo().getActivity());
        } else if (v == iv_closed) {
            // The close event is recorded before the dialog is dismissed.
            HhControlCenter.getInstance().sdkTrack(UtilCom.getInfo().getActivity(), "sdk_close_switchPage");
            dismissDialog();
        }

    }

    @Override
    protected int getResID() {
        // The layout ID is resolved by name at run time, so a layout with this name must exist in
        // the packaged resources.
        return UtilCom.getIdByName("layout", "hh_dialog_switch");
    }

    @Override
    protected void initView(Context context) {
        // The superclass call must come first because it provides mBaseView, which every
        // findViewById below uses.
        super.initView(context);
        ll_switch_fb = mBaseView.findViewById(UtilCom.getIdByName("id", "ll_switch_fb"));
        ll_switch_fb.setOnClickListener(this);

        ll_switch_gg = mBaseView.findViewById(UtilCom.getIdByName("id", "ll_switch_gg"));
        ll_switch_gg.setOnClickListener(this);

        ll_switch_guest = mBaseView.findViewById(UtilCom.getIdByName("id", "ll_switch_guest"));
        ll_switch_guest.setOnClickListener(this);

        iv_closed = mBaseView.findViewById(UtilCom.getIdByName("id", "iv_closed"));
        iv_closed.setOnClickListener(this);

        ll_switch_huawei = mBaseView.findViewById(UtilCom.getIdByName("id", "ll_switch_huawei"));
        ll_switch_huawei.setOnClickListener(this);
        // The three provider rows start hidden, and only login modes sent by the server reveal
        // them. The guest row is never hidden here.
        ll_switch_gg.setVisibility(View.GONE);
        ll_switch_fb.setVisibility(View.GONE);
        ll_switch_huawei.setVisibility(View.GONE);
        // 按服务端下发的登录方式显示对应的切换入口
        InitData.DataBean data = InitData.getInstance().data;
        // If the init data or its login-mode list is null, all three provider rows stay hidden.
        if (data != null && data.getLogin_mode() != null) {
            if (data.getLogin_mode().size() > 0) {
                for (String mode : data.getLogin_mode()) {
                    // Unknown mode strings match no case and are ignored, and duplicates just set
                    // VISIBLE again. For example, ["google", "facebook"] shows Google and Facebook
                    // and leaves Huawei hidden.
                    switch (mode) {
                        case "google":
                            ll_switch_gg.setVisibility(View.VISIBLE);
                            break;
                        case "huawei":
                            ll_switch_huawei.setVisibility(View.VISIBLE);
                            break;
                        case "facebook":
                            ll_switch_fb.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            } else {
                // An empty list gives the same result as the defaults set above: all three
                // provider rows hidden.
                ll_switch_gg.setVisibility(View.GONE);
                ll_switch_fb.setVisibility(View.GONE);
                ll_switch_huawei.setVisibility(View.GONE);
            }
        }

        // The show event is recorded at the end of view setup.
        HhControlCenter.getInstance().sdkTrack(UtilCom.getInfo().getActivity(), "sdk_show_switchPage");
    }
}
