/*
 * Holds the SDK's process-wide settings as public static fields that any class reads and writes
 * directly, with no setters or locking. The string fields start as "" so they can be joined or
 * checked with isEmpty before they are filled; createAccount and done_vip start as "1". paramOut
 * writes the main identifiers to the debug log on one line.
 */
package com.zenviria.mobilesdk.net.status;

import android.content.Context;

import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.net.model.InitData;

import java.util.List;

/**
 * SDK-wide settings and state: app id/key/store (HhControlCenter.inital), configuration strings
 * (HhUtilCenter.onApplictionCreate), and values the server sends.
 */
public class TwBaseInfo {
    /**
     * UtilCom.getContext falls back to this context when neither an activity nor an init context
     * is set.
     */
    public static Context gContext;
    public static String gAppId = "";
    public static String gAppKey = "";
    public static String gAppStore = "";
    public static String gsdkVersion = "";
    public static String fb_senderid = "";
    public static String appsf_dev_key = "";
    public static String facebook_app_id = "";
    public static String agent_id = "";
    public static String site_id = "";
    public static String base64hwpublickey = "";
    public static String happyhour_check = "";
    public static String happyhour_vncheck = "";
    public static String itapCheck = "";
    public static String happyhour_third_check = "";
    /** "1" log in, "0" bind the third-party account to the current one. */
    public static String createAccount = "1";
    public static String done_vip = "1";
    public static String mobile = "";
    public static String priceCurrencyCode = "";
    public static String survey_url = "";
    /**
     * isSwitching, isLogoutting and isLoginError are flags of the switch, logout and login-error
     * flows, and they are false until set.
     */
    public static boolean isSwitching;
    public static boolean isLogoutting;
    public static boolean isLoginError;
    /**
     * The channel list stays null until the server's data has arrived, so readers must check it.
     */
    public static List<InitData.DataBean.ChannelDataBean> pChannlList;

    public static void paramOut() {
        Log.dDebug("appid=" + gAppId + " store=" + gAppStore + " sdk=" + gsdkVersion + " agent=" + agent_id
                + " site=" + site_id + " third=" + happyhour_third_check);
    }
}
