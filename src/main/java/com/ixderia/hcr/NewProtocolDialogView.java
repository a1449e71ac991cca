/*
 * Shows a dialog holding a WebView titled with the given type, and loads a fixed page for two
 * known titles; resource IDs are looked up by name at run time. The webView and alertDialog fields
 * are filled by showPrivacyDialog and read later by the close button and onBackPressed, so that
 * method must run first.
 */
package com.ixderia.hcr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

public class NewProtocolDialogView {
    private WebView webView;
    private TextView dialogTitle;
    private ImageView btnClose;
    private AlertDialog alertDialog;

    public void showPrivacyDialog(Activity activity, String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Layout and view IDs are resolved by name through getResId, which gives 0 when nothing
        // matches.
        View contentView = activity.getLayoutInflater().inflate(getResId(activity, "dialog_protocol_webview", "layout"), null);
        webView = contentView.findViewById(getResId(activity, "webview", "id"));
        btnClose = contentView.findViewById(getResId(activity, "close", "id"));

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // alertDialog is only assigned after builder.create() below, hence the null check.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });


        dialogTitle = contentView.findViewById(getResId(activity, "title", "id"));
        dialogTitle.setText(type);


        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Pages are always fetched from the network rather than the cache. Zoom, the wide viewport
        // and overview mode fit the page to the dialog.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(false); // 关闭 DOM storage API 功能
        settings.setSupportZoom(true); // 支持缩放
        settings.setBuiltInZoomControls(true); // 显示内置放大缩小控件
        settings.setUseWideViewPort(true); // 使用宽视口
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webView.setHorizontalScrollBarEnabled(false); // 隐藏水平滚动条

        webView.setWebViewClient(new WebViewClient());
        // Only the exact titles "服务协议" (service agreement) and "隐私政策" (privacy policy) load a
        // page; any other type leaves the WebView blank.
        if (type.equals("服务协议")) {
            String url = "https://www.game-studio.example/protocol/sg_service_protocol.html";
            webView.loadUrl(url);
        } else if (type.equals("隐私政策")) {
            String url = "https://www.game-studio.example/protocol/tips.html";
            webView.loadUrl(url);
        }

        builder.setView(contentView);
        alertDialog = builder.create();
        alertDialog.show();
        // 设置宽高
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.width = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.9); // 宽度
        lp.height = (int) (activity.getWindowManager().getDefaultDisplay().getHeight() * 0.9); // 高度
        alertDialog.getWindow().setAttributes(lp);
    }


    /**
     * Returns 0 for a null context; getIdentifier also returns 0 when no resource matches.
     */
    public int getResId(Context context, String name, String type) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        return resources.getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Steps back through the WebView history first and only finishes the activity when none is
     * left; webView is null until showPrivacyDialog has run.
     */
    public void onBackPressed(Activity activity) {
        if (webView.canGoBack()) {
            webView.goBack();// 返回上一页面
        } else {
            activity.finish();
        }
    }
}
