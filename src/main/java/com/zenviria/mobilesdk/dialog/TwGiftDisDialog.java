/*
 * Shows a small dialog that displays caller-supplied text with a close button. showDia builds a
 * new CustomDialog, shows it and adds the layout before running initView. That order matters
 * because initView finds its views inside the added layout. The shared instance keeps the last
 * context, dialog and text, and each showDia call replaces them.
 */
package com.zenviria.mobilesdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenviria.mobilesdk.custom.CustomDialog;
import com.zenviria.mobilesdk.utils.AppInfoUtils;

public class TwGiftDisDialog {
    private static TwGiftDisDialog defaultInstance;
    private CustomDialog customDialog;
    private Context mContext;
    private ImageView hh_close_dia_iv;
    private TextView receive_tv;
    private float mWith;
    private String dis = "";

    public void showDia(Context context, float mw, float mh, String dis) {
        this.mContext = context;
        this.mWith = mw;
        this.dis = dis;
        customDialog = new CustomDialog(context, mw, mh);
        customDialog.show();
        customDialog.addView(AppInfoUtils.getStaticId(context, "hh_receive_dis_dia", "layout"));
        initView();
    }

    private void initView() {
        hh_close_dia_iv = customDialog.getV().findViewById(getId("hh_close_dia_iv"));
        hh_close_dia_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });

        receive_tv = customDialog.getV().findViewById(getId("receive_tv"));
        receive_tv.setText(dis);
    }

    //获取单例的静态方法
    public static TwGiftDisDialog getDefault() {
        // Creates the shared instance on first use; the recheck inside the lock stops two racing
        // threads from both creating one.
        if (defaultInstance == null) {
            synchronized (TwGiftDisDialog.class) {

                if (defaultInstance == null) {
                    defaultInstance = new TwGiftDisDialog();
                }
            }
        }
        return defaultInstance;
    }


    /**
     * Resolves a view id by name against the context stored by the latest showDia call.
     */
    private int getId(String rname) {
        return AppInfoUtils.getStaticId(mContext, rname, "id");
    }
}
