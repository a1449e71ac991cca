// Stand-in for Play services' Auth entry point: the sign-in result is read back from the intent the stand-in sign-in screen answers with.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = GoogleSignInResult::fromIntent;

    private Auth() {
    }
}
