/*
 * Shows a full-screen dialog holding one long agreement text. initView reads the "type" argument,
 * looks up the content and title string resources for it and puts them into two text views, while
 * the back image dismisses the dialog. onStart then stretches the dialog window to the display's
 * pixel size. getLayoutId names the layout as a resource name rather than an id.
 */
package com.zenviria.mobilesdk.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenviria.mobilesdk.utils.UtilCom;

public class HhBigTextDialog extends BaseDialogFragment implements View.OnClickListener {


    private String TAG = "TwWebDialog";
    private ImageView mBackBtn;
    private String type = "";
    public static HhBigTextDialog defaultInstance;
    private TextView content_text_view;
    private TextView tv_tile;

    public HhBigTextDialog() {
    }


    @Override
    public void onStart() {
        super.onStart();
        // Sizes the window from the display metrics: a 1080 by 2340 pixel display gives a 1080 by
        // 2340 window, so the dialog covers the whole screen.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        getDialog().getWindow().setLayout(w, h);
    }


    @Override
    public void onClick(View view) {
    }

    @Override
    public void initView(View parent) {
        defaultInstance = this;
        Bundle arguments = getArguments();
        type = arguments.getString("type");
        mBackBtn = parent.findViewById(UtilCom.getIdByName("id", "hh_sdk_back_iv"));
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "******onClick");
                HhBigTextDialog.this.dismiss();
            }
        });
        mBackBtn.setVisibility(View.VISIBLE);


        content_text_view = parent.findViewById(UtilCom.getIdByName("id", "content_text_view"));
        tv_tile = parent.findViewById(UtilCom.getIdByName("id", "tv_tile"));

        // Both stay empty when type is neither "1" nor "2", so the dialog then shows a blank title
        // and body.
        String conentText = "";
        String titleStr = "";

        if (type.equals("1")) {
            //服务协议
            conentText = getString(UtilCom.getIdByName(getActivity(), "string", "service_policy_text"));
            titleStr = getString(UtilCom.getIdByName(getActivity(), "string", "hh_agreement_2"));
        } else if (type.equals("2")) {
            //隐私协议
            conentText = getString(UtilCom.getIdByName(getActivity(), "string", "privacy_policy_text"));
            titleStr = getString(UtilCom.getIdByName(getActivity(), "string", "hh_agreement_4"));
        }

        content_text_view.setText(conentText);
        tv_tile.setText(titleStr);
    }

    @Override
    public String getLayoutId() {
        return "hh_dialog_bigtext";
    }

    private void dealText() {
        String str = "10. 条款变更\n" +
                "本公司保留随时修改本条款的权利，修改本条款时，我们将于相关页面公告修改的事实，而不另行对用户进行个别通知。若用户不同意修改的内容，可停止使用全部本公司所提供的服务。若用户继续使用本公司所提供的任意服务，即视为用户业已接受本公司所修订的内容。\n" +
                "如果本隐私政策有任何变更，我们将在此发布更新的隐私政策。请定期访问本页面，查看本隐私政策是否有任何更新或变更。\n";
        // Turns each newline into a backslash followed by n, so the whole text is logged on one
        // line.
        String str2 = str.replace("\n", "\\n");
        Log.d("happyhour", str2);

    }

}
