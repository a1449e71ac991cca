/*
 * Base for the SDK's DialogFragment pages: subclasses give a layout name, wire views in initView
 * and may load data in request. onCreateView runs these steps in a fixed order, and the window is
 * sized again on every start.
 */
package com.zenviria.mobilesdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zenviria.mobilesdk.utils.UtilCom;

/**
 * The SDK's fragment dialogs: inflates the layout named by getLayoutId() on a transparent,
 * untitled window, then setCancle (default: not cancelable), initView and request;
 * onStart sizes the window with showTwLayout.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected Activity mContext;

    public abstract String getLayoutId();

    public abstract void initView(View view);

    public void request() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for subclasses, which use it from onCreateView on as the context for resource
        // lookups and toasts.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // Requested before the view is returned, because the dialog's content is set only
        // afterwards and Android refuses features once content exists.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent so that only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // getLayoutId returns a resource name, which is resolved here to its id.
        View view = inflater.inflate(UtilCom.getIdByName(getActivity(), "layout", getLayoutId()), container, false);
        setCancle();
        initView(view);
        request();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sized on start rather than at creation, once the dialog's window exists; it is applied
        // again each time the fragment restarts.
        showTwLayout();
    }

    protected void setCancle() {
        setCancelable(false);
    }

    /** A centred window of 90% of the shorter screen side, content height. */
    protected void showTwLayout() {
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        // On a 1080 x 2340 screen the width is 1080 x 0.9 = 972 px, in either orientation.
        window.setLayout((int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
