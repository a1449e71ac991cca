/*
 * Shows a Bitmap passed in the arguments under the key bitmap as a full-screen dialog that the
 * user can't cancel. Tapping the image is the only way to close it, which removes the fragment
 * tagged TwKFShowBitMapDialog.
 */
package com.zenviria.mobilesdk.dialog.kefu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.dialog.BaseDialogFragment;
import com.zenviria.mobilesdk.utils.UtilCom;

/**
 * @ClassName TwKFShowBitMapDialog
 * @Description 附件图片显示dialog
 */
public class TwKFShowBitMapDialog extends BaseDialogFragment implements View.OnClickListener {

    Bundle bundle;
    ImageView bigview;
    @Override
    public String getLayoutId() {
        return "hh_kfshowbitmap_layout";
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The window takes the full display size in pixels in either orientation, e.g. 1080x1920.
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public void initView(View view) {
        bundle = getArguments();
        bigview = view.findViewById(UtilCom.getIdByName("id", "bigview"));
        bigview.setOnClickListener(this);
        if (bundle != null) {
            Bitmap bitmap = bundle.getParcelable("bitmap");
            // Without a bundle or a bitmap, the image view keeps whatever the layout gives it, and
            // the dialog still opens.
            if(bitmap!=null){
                bigview.setImageBitmap(bitmap);
            }
        }
        this.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == bigview) {
            // The dialog is removed by the tag TwKFShowBitMapDialog through HhControlCenter rather
            // than by dismiss().
            HhControlCenter.getInstance().removeFragment(UtilCom.getInfo().getActivity(), "TwKFShowBitMapDialog");
        }
    }
}
