package com.zenviria.mobilesdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenviria.mobilesdk.HhUtilCenter;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.utils.UtilCom;

/**app内容界面
 * @note WebView*/
public class HhWebActivity extends Activity {

    private WebView mPayWebView;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Holds the callback from onShowFileChooser until onActivityResultAboveL answers it; it is
     * answered once and then set to null.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Request code that ties the chooser started in onShowFileChooser to its result in
     * onActivityResult.
     */
    private static final int FILECHOOSER_RESULTCODE = 101;
    private Context mContext;
    private String mUrl = "";

    private final int SUCCESS = 0;
    private final int FAIL = 1;
    private final int GOOGLEPLAY = 2;
    private String returnMsg;
    private ImageView mCloseBtn;//关闭按钮
    private ImageView mBackBtn;//返回按钮
    private HhWebActivity instance = null;//当前上下文

    private String TAG = "HhWebActivity";
    //判断是否显示右上角的关闭按钮
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(UtilCom.getIdByName(this, "layout", "activity_pay_layout"));
        mCloseBtn = findViewById(UtilCom.getIdByName(this, "id", "hh_iv_close_pay_way"));
        mCloseBtn.setOnClickListener(new View.OnClickListener() {//点击关闭区域 关闭当前界面
            @Override
            public void onClick(View v) {
                Log.i(TAG, "******onClick");
                finish();
            }
        });
        mCloseBtn.setVisibility(View.VISIBLE);
        mBackBtn = findViewById(UtilCom.getIdByName(this, "id", "hh_iv_back_pay_way"));
        mBackBtn.setOnClickListener(new View.OnClickListener() {//点击回退区域 回到上一个界面
            @Override
            public void onClick(View v) {
                if (null != mPayWebView) {
                    // Steps back in the WebView history instead of closing the activity.
                    mPayWebView.goBack();
                }
            }
        });

        instance = this;
        //获取传过来的URL
        mUrl = getIntent().getStringExtra("webUrl");
        type = getIntent().getStringExtra("type");
        // Either extra may be absent; calling equals on the literal keeps a null type from
        // throwing.
        if ("fb_fans".equals(type)) {
            mCloseBtn.setVisibility(View.GONE);
        }
        initWebView();
    }

    /**初始化WebView*/
    private void initWebView() {
        // Shown before the first load; onPageFinished dismisses it.
        showProgressDialog(this, "loading...");
        mPayWebView = findViewById(UtilCom.getIdByName(this, "id", "hh_webview_gffq"));
        WebSettings webSettings = mPayWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        mPayWebView.setVerticalScrollBarEnabled(false); //竖直的
        mPayWebView.setVerticalScrollbarOverlay(false);

        mPayWebView.requestFocus();
        WebSettings settings = mPayWebView.getSettings();
        settings.setUseWideViewPort(true);

        webSettings.setSavePassword(false); //设置安全
        webSettings.setSaveFormData(false);

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置不使用缓存
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        mPayWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // intent:// and mycard:// links open their app. Returning false lets the WebView
                // load any other URL itself. The spinner is shown again only if none is up, so
                // redirects do not stack dialogs.
                if (url.startsWith("intent://") || url.startsWith("mycard://")) {
                    handleIntent(url);
                    return true;
                }
                if (loadingDialog == null || !loadingDialog.isShowing()) {
                    showProgressDialog(HhWebActivity.this, "loading...");
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgressDialog(HhWebActivity.this);
                super.onPageFinished(view, url);
            }

            private String packageName;

            private void handleIntent(String url) {
                try {
                    Intent intent = null;
                    if (url.startsWith("intent://")) {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        packageName = intent.getPackage();
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mycard://post"));
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    handleCatch(e);
                }

            }

            // When a package is known, a failed launch sends the user to that app's store page;
            // otherwise the exception message appears in a toast.
            private void handleCatch(Exception e) {
                if (packageName != null) {
                    toGooglePaly(packageName);
                } else {

                    Toast.makeText(HhWebActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            private void toGooglePaly(final String packageStr) {
                try {
                    // Tries the market: scheme first; if no app handles it, the
                    // ActivityNotFoundException falls back to the web listing for the same
                    // package.
                    startActivity(new Intent(
                            Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageStr)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageStr)));
                }

            }

        });

        WebChromeClient mWebChromeClient = new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView mWebView) {
                super.onCloseWindow(mWebView);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                /**
                 * 弹出出框
                 */
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Keeps the callback and returns true, telling the WebView the request is taken;
                // the page then waits until onActivityResultAboveL delivers a value. Only image
                // types are offered.
                mUploadCallbackAboveL = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILECHOOSER_RESULTCODE);
                return true;
            }
        };
        mPayWebView.setWebChromeClient(mWebChromeClient);
        mUrl = HhUtilCenter.getInstance().zuhecanshu(mUrl);
        // Posts loadUrl to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("happyhour", mUrl);
                mPayWebView.loadUrl(mUrl);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // With no pending callback there is nothing to answer, so the result is dropped.
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            // A cancelled pick or a missing intent yields null, which still releases a pending
            // callback.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        // A result other than RESULT_OK passes null, which tells the page the pick was cancelled.
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When both are present, the single data URI replaces the ClipData list; for
                // example, three clip items plus a data string give a one-element array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    // 显示progressDialog
    private ProgressDialog loadingDialog = null;

    /**
     * Does nothing while loadingDialog is non-null, so at most one spinner exists at a time, and
     * it creates none once the owner is finishing.
     */
    private void showProgressDialog(Activity owner, String message) {
        if (loadingDialog != null) {
            return;
        }
        if (!owner.isFinishing()) {
            loadingDialog = new ProgressDialog(owner);
            loadingDialog.setIndeterminate(true);
            // Back can cancel the spinner, but the empty cancel listener leaves loadingDialog set
            // until hideProgressDialog runs.
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setMessage(message);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog) {

                }
            });
            loadingDialog.show();
        }
    }

    // 关闭dialog窗口
    private void hideProgressDialog(Activity owner) {
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
        // Clearing the field lets the next showProgressDialog build a fresh dialog.
        loadingDialog = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        hideProgressDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
