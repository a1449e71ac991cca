/*
 * Supplies a dialog inflated from the tw_dialog_privacy layout and caches it in a static field,
 * reusing it while requests come from the same Activity; its click handler does nothing.
 */
package com.zenviria.mobilesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zenviria.mobilesdk.custom.BaseDialog;
import com.zenviria.mobilesdk.utils.UtilCom;

public class HhRealNameDialog extends BaseDialog implements View.OnClickListener {

    private static HhRealNameDialog defaultInstance;

    /**
     * Returns one shared dialog per Activity: a call from another Activity than the one that
     * created it creates a new one.
     */
    public static HhRealNameDialog getInstance(Activity activity) {
        if (defaultInstance == null || defaultInstance.mContext != activity) {
            synchronized (HhRealNameDialog.class) {
                // Checked again under the class lock so that threads passing the outer test
                // together still create only one dialog for the Activity.
                if (defaultInstance == null || defaultInstance.mContext != activity) {
                    defaultInstance = new HhRealNameDialog(activity);
                }
            }
        }
        return defaultInstance;
    }

    public HhRealNameDialog(Context context) {
        super(context);
    }

    public HhRealNameDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected int getResID() {
        return UtilCom.getIdByName("layout", "tw_dialog_privacy");
    }

    @Override
    public void onClick(View v) {

    }

}
