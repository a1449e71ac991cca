/*
 * Singleton that adds one TextView prompt to an activity's decor view, centred vertically at the
 * end edge; a tap opens HhUtilCenter's real-name dialog. isShowing treats a prompt that has a
 * parent as shown. onDestroyFloatView detaches the prompt and forgets it.
 */
package com.zenviria.mobilesdk.floatView;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenviria.mobilesdk.HhUtilCenter;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.utils.ImageUtils;

/**
 * The real-name prompt of Vietnamese packages: a floating button over the game that opens the
 * real-name form, shown until the form was submitted for the current user.
 */
public class RealNameFloatView {
    private static RealNameFloatView instance;
    private TextView prompt;

    public static RealNameFloatView getInstance() {
        if (instance == null) {
            instance = new RealNameFloatView();
        }
        return instance;
    }

    public boolean isShowing() {
        return prompt != null && prompt.getParent() != null;
    }

    public void startFloatView(final Activity activity) {
        if (activity == null || isShowing()
                || "1".equals(ImageUtils.getStringKeyForValue(activity, "submit_realname_info" + TwUserInfo.getInstance().getUid()))) {
            return;
        }
        TextView v = new TextView(activity);
        v.setText("Xác thực");
        v.setTextColor(Color.WHITE);
        v.setBackgroundColor(Color.rgb(0xC6, 0x28, 0x28));
        // 8 dp converted to pixels: a density of 2.0 gives 16 px of padding on every side.
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HhUtilCenter.getInstance().showRealNameDialog(activity);
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(v, lp);
        // Kept only after it is attached, so isShowing is true from here on.
        prompt = v;
    }

    public void onDestroyFloatView() {
        if (isShowing()) {
            ((ViewGroup) prompt.getParent()).removeView(prompt);
        }
        // Cleared even when not attached, so the next start builds a fresh view.
        prompt = null;
    }
}
