// Stand-in for Play services' GoogleSignInClient: the sign-in intent carries this device's stand-in Google account, which the sign-in screen hands back as its result.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Random;

public class GoogleSignInClient {
    static final String EXTRA_ID = "standin_google_id";
    static final String EXTRA_EMAIL = "standin_google_email";
    static final String EXTRA_TOKEN = "standin_google_id_token";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /**
     * The account is made up here from a random id kept in preferences. The real sign-in screen
     * supplies the account the user picks.
     */
    public Intent getSignInIntent() {
        SharedPreferences sp = activity.getSharedPreferences("standin_google_account", Context.MODE_PRIVATE);
        String id = sp.getString("id", null);
        if (id == null) {
            id = "1" + String.format(java.util.Locale.ROOT, "%020d", new Random().nextLong() & Long.MAX_VALUE);
            sp.edit().putString("id", id).apply();
        }
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        intent.putExtra(EXTRA_ID, id);
        if (options.email) {
            intent.putExtra(EXTRA_EMAIL, "standin" + id.substring(id.length() - 6) + "@example.com");
        }
        if (options.serverClientId != null) {
            intent.putExtra(EXTRA_TOKEN, "standin-id-token." + id);
        }
        return intent;
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
