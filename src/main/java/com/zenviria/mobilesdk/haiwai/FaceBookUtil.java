/*
 * initFaceBook must run first, because it sets up the SDK and the callbackManager that
 * loginFacebook checks. loginFacebook either reuses a current access token or opens Facebook's
 * login screen, and the result comes back through setFacebookCallBack into the registered
 * callback. Success hands the token to FuntapUtill.thirdLogin; cancel and error both go to
 * thirdLoginCancelled.
 */
package com.zenviria.mobilesdk.haiwai;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.statistics.util.Util;
import com.zenviria.mobilesdk.utils.UtilCom;

import java.util.Arrays;

/**
 * Facebook account login: the Facebook access token is sent to the SDK server (login, or bind with
 * TwBaseInfo.createAccount "0"). The login screen answers through API.twOnActivityResult.
 */
public class FaceBookUtil {
    private static FaceBookUtil instance;
    /** A switch asks Facebook for the account again instead of taking the signed-in one. */
    public static boolean isSwitchAccount;
    private CallbackManager callbackManager;

    public static FaceBookUtil getInstance() {
        if (instance == null) {
            instance = new FaceBookUtil();
        }
        return instance;
    }

    public void initFaceBook(Activity activity) {
        if (!FacebookSdk.isInitialized()) {
            // The application id is read from the resource string facebook_app_id before
            // sdkInitialize.
            FacebookSdk.setApplicationId(Util.getString(activity, "facebook_app_id"));
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
        }
        // A new manager is created on every call; setFacebookCallBack forwards to the latest one.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                login(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                FuntapUtill.getInstance().thirdLoginCancelled(UtilCom.getInfo().getActivity());
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("facebook login " + error.getMessage());
                FuntapUtill.getInstance().thirdLoginCancelled(UtilCom.getInfo().getActivity());
            }
        });
    }

    private void login(AccessToken token) {
        FuntapUtill.getInstance().thirdLogin(UtilCom.getInfo().getActivity(), "facebook", token.getToken(), "3", null);
    }

    /** With isAutoLogin a valid Facebook session is used without the login screen. */
    public void loginFacebook(boolean isAutoLogin) {
        // Set before the configuration check, so it is set even when the login is abandoned.
        API.CTRL_TYPE = API.CTRL_FACEBOOK;
        Activity activity = UtilCom.getInfo().getActivity();
        // Null until initFaceBook has run; the login is then reported as cancelled.
        if (callbackManager == null) {
            Log.e("facebook is not configured");
            FuntapUtill.getInstance().thirdLoginCancelled(activity);
            return;
        }
        if (isSwitchAccount) {
            // Logging out clears the current token, so the login screen is opened below; the flag
            // is reset, so it applies to one login only.
            LoginManager.getInstance().logOut();
            isSwitchAccount = false;
        }
        AccessToken token = AccessToken.getCurrentAccessToken();
        // A missing or expired token, or isAutoLogin false, always opens the login screen.
        if (isAutoLogin && token != null && !token.isExpired()) {
            login(token);
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
        }
    }

    public void facebookLogout() {
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
    }

    public void setFacebookCallBack(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            // Without this forwarding from the activity result, the registered callback never
            // fires.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
