/*
 * Builds one GoogleSignInClient per constructed instance and makes that instance the one returned
 * by getInstent and used by signOut. Until the first construction, getInstent returns null and
 * signOut does nothing. login starts the sign-in intent with RC_SIGN_IN. When
 * GooglePlayUtil.isSwitchAccount is set, login first signs the client out, so the account is
 * chosen again.
 */
package com.zenviria.mobilesdk.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zenviria.mobilesdk.haiwai.GooglePlayUtil;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.statistics.util.Util;

/**
 * Google sign-in on the game activity. The answer comes back through the activity's
 * onActivityResult (request 9001) to API.twOnActivityResult and GooglePlayUtil.
 */
public class LoginGooglePlay {
    public static final int RC_SIGN_IN = 9001;
    /** Whether Google Play services can be used on this device. */
    public static boolean googleserviceFlag;
    private static LoginGooglePlay instance;
    private final Activity activity;
    private final GoogleSignInClient client;

    public LoginGooglePlay(Activity activity) {
        this.activity = activity;
        // Recomputed on every construction, so it reflects the device state at the latest one.
        googleserviceFlag = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
        GoogleSignInOptions.Builder options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail();
        String clientId = Util.getString(activity, "default_web_client_id");
        if (!TextUtils.isEmpty(clientId)) {
            // With no "default_web_client_id" string only email is requested, and no ID token
            // comes back.
            options.requestIdToken(clientId);
        }
        client = GoogleSignIn.getClient(activity, options.build());
        instance = this;
    }

    public static LoginGooglePlay getInstent() {
        return instance;
    }

    public void login() {
        if (GooglePlayUtil.isSwitchAccount) {
            // A switch asks for the account again instead of taking the signed-in one.
            client.signOut();
            // Cleared right away, so only the login after a switch request signs out first.
            GooglePlayUtil.isSwitchAccount = false;
        }
        Log.d("google sign-in");
        activity.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
    }

    public static void signOut() {
        if (instance != null) {
            instance.client.signOut();
        }
    }
}
