// Stand-in for the Facebook SDK's LoginManager: the login screen is asked for with an intent that carries this device's stand-in Facebook user; its answer signs that user in.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.Random;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static final String EXTRA_USER = "standin_facebook_user";
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) manager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String user = data == null ? null : data.getStringExtra(EXTRA_USER);
            if (resultCode == Activity.RESULT_OK && user != null) {
                AccessToken token = new AccessToken("standin-fb-token." + user, user,
                        System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onError(new FacebookException("no user in the login answer"));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (!FacebookSdk.isInitialized()) {
            throw new FacebookException("The SDK has not been initialized");
        }
        SharedPreferences sp = activity.getSharedPreferences("standin_facebook_user", Context.MODE_PRIVATE);
        String user = sp.getString("id", null);
        if (user == null) {
            user = String.valueOf(100000000000000L + (new Random().nextLong() & 0xFFFFFFFFFFFFL));
            sp.edit().putString("id", user).apply();
        }
        Intent intent = new Intent("com.facebook.standin.LOGIN");
        intent.putExtra(EXTRA_USER, user);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        // Only clears the current token; the SDK's logOut also clears the current profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
