/*
 * Base for the SDK's layout-backed dialogs: a subclass names its layout in getResID and may extend
 * initView to wire its views, while onCreate fixes the order of window setup. showDialog and
 * dismissDialog check isShowing first, so repeated calls do nothing.
 */
package com.zenviria.mobilesdk.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenviria.mobilesdk.utils.UtilCom;

/**
 * Plain SDK dialog over the layout of getResID(): onCreate sets it as content (mBaseView),
 * then setCanClose (default: not cancelable), initView and setDisplay (centred, wrapping the layout's size).
 */
public abstract class BaseDialog extends Dialog {
    protected View mBaseView;
    protected Context mContext;

    public BaseDialog(Context context) {
        // Uses the SDK style hh_BaseDialog, looked up by resource name at run time.
        this(context, UtilCom.getIdByName(context, "style", "hh_BaseDialog"));
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    protected abstract int getResID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before initView, because Android accepts window features only before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanClose();
        initView(mContext);
        // Runs after the content is set and overrides the window size to wrap it, centred.
        setDisplay();
    }

    protected void initView(Context context) {
        // inflated against a parent so the layout's own width and height are kept
        mBaseView = LayoutInflater.from(context).inflate(getResID(), new FrameLayout(context), false);
        setContentView(mBaseView, mBaseView.getLayoutParams());
    }

    public void setDisplay() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Subclasses override this to allow closing by the back key or an outside touch.
     */
    protected void setCanClose() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
