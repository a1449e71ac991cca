/*
 * Turns Google sign-in results into SDK logins through FuntapUtill.thirdLogin, with source
 * "google" and login type "4". handleSignInResult stores the credential in shared preferences
 * before sending it, and autoLogin resends a stored token later. loginCount ties the two paths
 * together: both count failures on it, and autoLogin lets a refused stored token open one fresh
 * sign-in before giving up. getGAid only logs the advertising id.
 */
package com.zenviria.mobilesdk.haiwai;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.zenviria.mobilesdk.activity.LoginGooglePlay;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.utils.ImageUtils;
import com.zenviria.mobilesdk.utils.UtilCom;

/**
 * Google account login: the sign-in answer (or the stored Google credential) is sent to the SDK
 * server. The credential is kept in "tanwan_google_uid/token/email" for the next automatic login.
 */
public class GooglePlayUtil {
    private static GooglePlayUtil instance;
    /** A switch asks Google for the account again instead of taking the signed-in one. */
    public static boolean isSwitchAccount;
    /** Failed Google logins since the last fresh start; a refused stored credential falls back to one sign-in. */
    public int loginCount;

    public static GooglePlayUtil getInstance() {
        if (instance == null) {
            instance = new GooglePlayUtil();
        }
        return instance;
    }

    public void handleSignInResult(GoogleSignInResult result) {
        Activity activity = UtilCom.getInfo().getActivity();
        // A null, failed or account-less result counts as a failure and takes the same route as a
        // user cancel.
        if (result == null || !result.isSuccess() || result.getSignInAccount() == null) {
            loginCount++;
            Log.d("google sign-in failed " + loginCount);
            FuntapUtill.getInstance().thirdLoginCancelled(activity);
            return;
        }
        GoogleSignInAccount account = result.getSignInAccount();
        // The ID token is preferred; when it is empty, the account id is sent in its place and is
        // also stored as the token.
        String token = TextUtils.isEmpty(account.getIdToken()) ? account.getId() : account.getIdToken();
        ImageUtils.setSharePreferences(activity, "tanwan_google_uid", account.getId());
        ImageUtils.setSharePreferences(activity, "tanwan_google_token", token);
        ImageUtils.setSharePreferences(activity, "tanwan_google_email", account.getEmail() == null ? "" : account.getEmail());
        FuntapUtill.getInstance().thirdLogin(activity, "google", token, "4", null);
    }

    public void autoLogin(String googleUid, String googleToken, String googleEmail) {
        final Activity activity = UtilCom.getInfo().getActivity();
        FuntapUtill.getInstance().thirdLogin(activity, "google", googleToken, "4", new Runnable() {
            @Override
            public void run() {
                // The stored token is cleared first, so a refused token is not sent again on the
                // next start. With loginCount at 0, the pre-increment gives 1, which is below 2,
                // so one sign-in opens. Once a failure has already been counted, the result is 2
                // or more and the login is reported as cancelled instead.
                ImageUtils.setSharePreferences(activity, "tanwan_google_token", "");
                if (++loginCount < 2 && LoginGooglePlay.getInstent() != null) {
                    LoginGooglePlay.getInstent().login();
                } else {
                    FuntapUtill.getInstance().thirdLoginCancelled(activity);
                }
            }
        });
    }

    /** Fetches the advertising id at application start. */
    public void getGAid() {
        AdvertisingIdClientUtil.doInitGoogleAdId(new MyGaidListener() {
            @Override
            public void getGaid(String googleGaid) {
                Log.d("gaid " + googleGaid);
            }
        });
    }
}
