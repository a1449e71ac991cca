/*
 * Shows one binding page. initView shows a row for each provider listed in the init data and hides
 * the rest, and onClick sends taps to the matching API bind call or closes the page. getInstance,
 * show and dismiss keep a single fragment and avoid adding or removing it twice.
 */
package com.zenviria.mobilesdk.dialog;

import android.app.Activity;
import android.view.View;

import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.net.model.InitData;
import com.zenviria.mobilesdk.utils.UtilCom;

import java.util.List;

/**
 * The account-binding page (tag "accountbindpage"), one per process: binds the current account
 * to a Google, Facebook or Huawei account, as the init data's login_mode offers them.
 */
public class BindDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Shared between calls, so repeated opens reuse the fragment that may already be shown.
     */
    private static BindDialog defaultInstance;
    private boolean backLogin;
    private View ll_bind_gg;
    private View ll_bind_fb;
    private View ll_bind_huawei;
    private View iv_closed;

    /** The page of this activity: one shown on another activity is left to that one. */
    public static BindDialog getInstance(Activity activity) {
        // A fragment not yet attached, or attached to this activity, is reused; only one attached
        // to another activity is replaced.
        if (defaultInstance == null || defaultInstance.getActivity() != null && defaultInstance.getActivity() != activity) {
            defaultInstance = new BindDialog();
        }
        return defaultInstance;
    }

    /** Shows the page unless it is shown; with backLogin its close goes back to the login dialog. */
    public void show(Activity activity, boolean backLogin) {
        // Updated even when the page is already shown, so the latest caller decides where closing
        // leads.
        this.backLogin = backLogin;
        if (!isAdded()) {
            show(activity.getFragmentManager(), "accountbindpage");
        }
    }

    @Override
    public String getLayoutId() {
        return "hh_bind_account_page";
    }

    @Override
    public void initView(View view) {
        // Without init data, modes is null and all three provider rows are hidden.
        List<String> modes = InitData.getInstance().data == null ? null : InitData.getInstance().data.getLogin_mode();
        ll_bind_gg = row(view, "ll_bind_gg", modes, "google");
        ll_bind_fb = row(view, "ll_bind_fb", modes, "facebook");
        ll_bind_huawei = row(view, "ll_bind_huawei", modes, "huawei");
        iv_closed = row(view, "iv_closed", null, null);
    }

    /**
     * Finds the view by id name and routes its clicks to onClick. With a mode, the view is shown
     * only when modes contains it, so modes of just google shows only the Google row; a null mode
     * leaves the layout's visibility as it is.
     */
    private View row(View root, String id, List<String> modes, String mode) {
        View v = root.findViewById(UtilCom.getIdByName(mContext, "id", id));
        v.setOnClickListener(this);
        if (mode != null) {
            v.setVisibility(modes != null && modes.contains(mode) ? View.VISIBLE : View.GONE);
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in initView.
        if (v == ll_bind_gg) {
            API.getInstance().bindGoogle(mContext);
        } else if (v == ll_bind_fb) {
            API.getInstance().bindFaceBook(mContext);
        } else if (v == ll_bind_huawei) {
            API.getInstance().bindHuawei(mContext);
        } else if (v == iv_closed) {
            dismiss();
            if (backLogin) {
                // Reopens the login dialog after closing when show was called with backLogin.
                HhControlCenter.getInstance().login(mContext);
            }
        }
    }

    /** Closes the page when it is shown; nothing to do otherwise. */
    @Override
    public void dismiss() {
        if (isAdded()) {
            // Allowing state loss lets the page close even after the activity has saved its state.
            dismissAllowingStateLoss();
        }
    }
}
