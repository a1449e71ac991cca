/*
 * Presents a two-button, non-cancelable choice. "No" dismisses it and removes the fragment tagged
 * "enterKFDiaChatDialog". "Yes" dismisses it and opens enterKFPingFenDialog with the same
 * arguments this dialog received.
 */
package com.zenviria.mobilesdk.dialog.kefu;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.dialog.BaseDialogFragment;
import com.zenviria.mobilesdk.utils.UtilCom;

public class TwKFOKDialog extends BaseDialogFragment implements View.OnClickListener {
    Bundle bundle;
    Button hh_kfno;
    Button hh_kfyes;

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = getActivity();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        // Both branches size from the shorter screen side: the width is 75% of that side and the
        // height is 60% of that width. For example, a 1080x1920 portrait screen gives 810x486.
        if (widthPixels >= heightPixels) {
            int width = (int) (heightPixels * 0.75);
            int height = (int) (width * 0.6);
            getDialog().getWindow().setLayout(width, height);
        } else {
            int width = (int) (widthPixels * 0.75);
            int height = (int) (width * 0.6);
            getDialog().getWindow().setLayout(width, height);
        }
    }


    @Override
    public void initView(View view) {
        // The arguments are kept unread and passed unchanged to the next dialog on "yes"; they may
        // be null.
        bundle = getArguments();

        hh_kfno = view.findViewById(UtilCom.getIdByName("id", "hh_kfno"));
        hh_kfno.setOnClickListener(this);
        hh_kfyes = view.findViewById(UtilCom.getIdByName("id", "hh_kfyes"));
        hh_kfyes.setOnClickListener(this);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == hh_kfno) {
            dismiss();
            HhControlCenter.getInstance().removeFragment(UtilCom.getInfo().getActivity(), "enterKFDiaChatDialog");
        } else if (v == hh_kfyes) {
            dismiss();
            HhControlCenter.getInstance().enterKFPingFenDialog(mContext, bundle);
        }
    }

    @Override
    public String getLayoutId() {
        return "hh_kfok_layout";
    }

}
