/*
 * Shows a full-screen dialog fragment whose body is a WebView that loads the URL passed in the
 * fragment's "url" argument. initView receives the inflated hh_web_common layout and finds the
 * close button, back button and WebView by resource name. It then enables JavaScript and DOM
 * storage, turns off caching and saved form data, and starts the load. onStart then stretches the
 * dialog window to the display's pixel size. Each instance stores itself in the static
 * defaultInstance when its view is set up, so other code can reach the dialog that most recently
 * built its view.
 */
package com.zenviria.mobilesdk.dialog;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zenviria.mobilesdk.utils.DealTouchDelegate;
import com.zenviria.mobilesdk.utils.UtilCom;

/**
 * 通过web、加载url进行显示
 *
 */
public class TwWebDialog extends BaseDialogFragment implements View.OnClickListener {
    private String TAG = "TwWebDialog";
    /**
     * Set in initView to the dialog that most recently built its view. Nothing in this class
     * clears it when that dialog is dismissed.
     */
    public static TwWebDialog defaultInstance;
    private ImageView mCloseBtn;
    private ImageView mBackBtn;
    private WebView mWebView;
    /**
     * Replaced in initView by the "url" argument; the empty default is never loaded.
     */
    private String mUrl = "";
    private String type = "";
    @Override
    public void onStart() {
        super.onStart();
        // This runs in onStart because the fragment's dialog and its window exist by then. On a
        // 1080x2400 display the window is set to 1080 by 2400 pixels.
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //setLayout：dialog窗体尺寸
        getDialog().getWindow().setLayout(dm.widthPixels, dm.heightPixels);
    }

    @Override
    public void initView(View view) {
        defaultInstance=this;
        // Needs an arguments bundle, because getArguments() returning null would throw here. A
        // bundle without "url" leaves mUrl null.
        mUrl=getArguments().getString("url");
        mCloseBtn = view.findViewById(UtilCom.getIdByName("id","hh_iv_close_pay_way"));
        // Widens the close button's touch area by 10, in the units DealTouchDelegate uses, so the
        // small icon is easier to hit.
        DealTouchDelegate.expandViewTouchDelegateCom(mCloseBtn,10);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"******onClick");
                dismiss();
            }
        });
        mCloseBtn.setVisibility(View.VISIBLE);
        mBackBtn = view.findViewById(UtilCom.getIdByName("id","hh_iv_back_pay_way"));
        // Back steps through the page history, as in HhWebActivity; close dismisses.
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebView.goBack does nothing when there is no earlier page, so pressing back on
                // the first page leaves the dialog open.
                mWebView.goBack();
            }
        });

        mWebView=view.findViewById(UtilCom.getIdByName("id","hh_web_view_id"));
        //WebView设置
        WebSettings w=mWebView.getSettings();
        // JavaScript, together with DOM storage below, lets script-driven pages and their local
        // storage work inside the dialog.
        w.setJavaScriptEnabled(true);
        mWebView.requestFocus();
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // Makes the WebView honour the page's viewport meta tag instead of laying the page out at
        // the view's own width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setSaveFormData(false);
        // LOAD_NO_CACHE makes every load fetch from the network, so each opening of the dialog
        // shows current content.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default result is false, so links open inside this WebView rather than being
                // handed to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Every override only calls super, so alerts, confirms, progress and window closing keep
        // WebView's default handling.
        WebChromeClient webChromeClient=new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }
            //加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
            /**
             * 由 window.alert 调用 运行在UI线程
             */
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
            /**
             * 由 window.confirm 方法调用 运行在UI线程
             */
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }
        };
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.loadUrl(mUrl);
    }


    @Override
    public String getLayoutId() {
        // Name of the layout resource, which must contain the three ids looked up in initView.
        return "hh_web_common";
    }


    @Override
    public void onClick(View view) {

    }

}
