// Stand-in for Play services' GoogleSignInResult: success when the answer carries an account, else the user cancelled.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInResult {
    private final GoogleSignInAccount account;

    private GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public static GoogleSignInResult fromIntent(Intent data) {
        // Unlike the library's result, a failed result here carries no Status or failure code.
        if (data == null || data.getStringExtra(GoogleSignInClient.EXTRA_ID) == null) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(GoogleSignInClient.EXTRA_ID),
                data.getStringExtra(GoogleSignInClient.EXTRA_EMAIL), data.getStringExtra(GoogleSignInClient.EXTRA_TOKEN)));
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
