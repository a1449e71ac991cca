/*
 * Pops up a centred, cancellable dialog with a WebView that shows the VIP notice page from the
 * init data's vip_show_url, with user, role and device parameters added to the query. initView
 * configures the WebView and exposes a JavaScript bridge named "h5". It then builds the URL
 * through configParams and getCpData, posts the load to the UI thread and saves the current time
 * under "vip_dialog_time". setDisplay sizes the window by orientation. A page call to goVipPage
 * opens the VIP page and dismisses the dialog, which it finds through the same static instance
 * that getInstance keeps.
 */
package com.zenviria.mobilesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.TwHttpRequestCenter;
import com.zenviria.mobilesdk.custom.BaseDialog;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.net.model.InitData;
import com.zenviria.mobilesdk.net.status.TwBaseInfo;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.utils.DateUtils;
import com.zenviria.mobilesdk.statistics.util.Util.DensityUtil;
import com.zenviria.mobilesdk.utils.ImageUtils;
import com.zenviria.mobilesdk.utils.TwSPUtils;
import com.zenviria.mobilesdk.utils.UtilCom;

import org.json.JSONObject;

public class VipNoticeDialog extends BaseDialog {
    /**
     * Shared by getInstance and the JavaScript bridge. It is replaced whenever an Activity other
     * than the stored dialog's mContext asks for the dialog.
     */
    private static VipNoticeDialog defaultInstance;
    private WebView  hh_webview_vip;
    /**
     * Filled by configParams during initView and loaded right after.
     */
    private String mUrl;

    /**
     * Lazy double-checked singleton per Activity: a call from another Activity than the one that
     * created the dialog creates a new one.
     */
    public static VipNoticeDialog getInstance(Activity context) {
        if (defaultInstance == null || defaultInstance.mContext != context) {
            synchronized (VipNoticeDialog.class) {
                if (defaultInstance == null || defaultInstance.mContext != context) {
                    defaultInstance = new VipNoticeDialog(context);
                }
            }
        }
        return defaultInstance;
    }
    public VipNoticeDialog(Context context) {
        super(context);
    }
    @Override
    protected void initView(final Context context) {
        super.initView(context);
        hh_webview_vip= this.findViewById(UtilCom.getIdByName(context, "id", "hh_webview_vip"));
        // A transparent background lets the page's own backdrop show through instead of WebView's
        // default white.
        hh_webview_vip.setBackgroundColor(UtilCom.getInfo().getActivity().getResources().getColor(UtilCom.getIdByName(context, "color", "hh_transparent")));
        hh_webview_vip.setVerticalScrollBarEnabled(false);
        hh_webview_vip.setVerticalScrollbarOverlay(false);
        hh_webview_vip.requestFocus();
        hh_webview_vip.getSettings().setUseWideViewPort(true);
        hh_webview_vip.getSettings().setSavePassword(false);
        hh_webview_vip.getSettings().setSaveFormData(false);
        hh_webview_vip.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Methods marked @JavascriptInterface in WebViewJsInterface become callable from the page
        // as window.h5.goVipPage().
        hh_webview_vip.addJavascriptInterface(new WebViewJsInterface(),"h5");
        hh_webview_vip.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        // Enabling JavaScript after registering the bridge still works, because both settings
        // apply to the load started later in this method.
        hh_webview_vip.getSettings().setJavaScriptEnabled(true);//启用web页面的java script支持
        hh_webview_vip.getSettings().setDomStorageEnabled(true);
        hh_webview_vip.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every URL the page navigates to by itself.
                return false;
            }
        });
        // Must run before the load below, because it is what fills mUrl.
        configParams();
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.dDebug(mUrl);
                hh_webview_vip.loadUrl(mUrl);
            }
        });
        // Records under the preference key "vip_dialog_time" the time at which the notice was
        // built.
        ImageUtils.setSharePreferences(UtilCom.getInfo().getActivity(), "vip_dialog_time", DateUtils.getTodayCurrentTime());
    }

    @Override
    public void setDisplay(){
        DisplayMetrics dm = new DisplayMetrics();//获取窗口信息
        UtilCom.getInfo().getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int width=0,height=0;
        // A display at least as wide as it is tall counts as landscape. The dialog is then a fixed
        // 510 dp wide and 90% of the screen height tall. On a 2400x1080 landscape screen the
        // height is (int)(1080*0.9) = 972 px.
        if (dm.widthPixels >= dm.heightPixels){//横屏
            width = DensityUtil.dip2px(UtilCom.getInfo().getActivity(),510);
            height = (int) (dm.heightPixels * 0.9);
        }else {//竖屏
            // Portrait uses 88% of the screen width for both sides, which gives a square. On a
            // 1080-wide screen each side is (int)(1080*0.88) = 950 px.
            width = (int) (dm.widthPixels * 0.88);
            height = (int) (dm.widthPixels * 0.88);
        }
        params.width=width;
        params.height=height;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    @Override
    protected int getResID() {
        return UtilCom.getIdByName("layout","hh_dialog_vipnotice");
    }//设置布局

    /**
     * mUrl = vip_show_url + "?" + lang, username, uid, appid, os=android, cp_data and device_data,
     * in that order; username and cp_data are URL-encoded here, device_data comes encoded.
     */
    private void configParams(){
        String cp_data = getCpData();
        String device_data= TwHttpRequestCenter.getInstance().getDevice_Data(null);
        // Only username and cp_data are encoded here, so lang, uid and appid must already be
        // URL-safe to keep the query well formed.
        String params = "lang="+ UtilCom.getSystemLang()+"&username="+ Uri.encode(TwUserInfo.getInstance().getUserName())+"&uid="+ TwUserInfo.getInstance().getUid()
                +"&appid="+ TwBaseInfo.gAppId+"&os=android&cp_data="+Uri.encode(cp_data)+"&device_data="+device_data;
        // The init data must already be loaded before the dialog builds its view. If data is null
        // this line throws NullPointerException.
        mUrl = InitData.getInstance().data.getVip_show_url() + "?"+params;
    }

    /**
     * Builds a JSON object with serverID, serverName, roleID and roleName read from shared
     * preferences, each defaulting to "". For server 12 and role "Ann" it gives something like
     * {"serverID":"12","serverName":"","roleID":"","roleName":"Ann"}. Any failure is printed and
     * returns "", so the URL is still built with an empty cp_data.
     */
    public String getCpData() {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Adding "" turns whatever type the preference holds into text, so a numeric server id
            // is sent as a JSON string. The other three values are put as they are stored.
            jsonObject.put("serverID", TwSPUtils.get(UtilCom.getInfo().getActivity(), "serverId","") + "");//区服ID
            jsonObject.put("serverName", TwSPUtils.get(UtilCom.getInfo().getActivity(), "serverName",""));//区服名称
            jsonObject.put("roleID", TwSPUtils.get(UtilCom.getInfo().getActivity(), "roleId",""));//角色ID
            jsonObject.put("roleName", TwSPUtils.get(UtilCom.getInfo().getActivity(), "roleName",""));//角色名称
            result = jsonObject.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void setCanClose() {
        // Both the back key and a touch outside the window close the dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    class WebViewJsInterface{
        @JavascriptInterface
        public void goVipPage(){
            API.getInstance().goHhVipPage();
            VipNoticeDialog.getInstance(UtilCom.getInfo().getActivity()).dismiss();
        }
    }
}
