// Stand-in for HMS Account Kit's AccountAuthService: the sign-in intent carries this device's stand-in Huawei ID, which the sign-in screen hands back as its result.
package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.support.account.request.AccountAuthParams;

import java.util.UUID;

public class AccountAuthService {
    public static final String EXTRA_OPEN_ID = "standin_huawei_open_id";
    public static final String EXTRA_CODE = "standin_huawei_code";

    private final Activity activity;
    private final AccountAuthParams params;

    public AccountAuthService(Activity activity, AccountAuthParams params) {
        this.activity = activity;
        this.params = params;
    }

    public Intent getSignInIntent() {
        SharedPreferences sp = activity.getSharedPreferences("standin_huawei_id", Context.MODE_PRIVATE);
        String openId = sp.getString("open_id", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("open_id", openId).apply();
        }
        Intent intent = new Intent("com.huawei.standin.SIGN_IN");
        intent.putExtra(EXTRA_OPEN_ID, openId);
        if (params.isAuthorizationCode()) {
            intent.putExtra(EXTRA_CODE, "standin-hw-code." + openId);
        }
        return intent;
    }

    /**
     * Completes at once and clears nothing, whereas Account Kit's signOut signs the user out of
     * the app.
     */
    public Task<Void> signOut() {
        return Tasks.fromResult(null);
    }
}
