// Stand-in for HMS Account Kit's AccountAuthManager: the sign-in answer is read back from the intent of the stand-in sign-in screen.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public final class AccountAuthManager {
    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(activity, params);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(AccountAuthService.EXTRA_OPEN_ID) == null) {
            // Fails with a plain Exception here, whereas HMS fails this task with an ApiException
            // carrying a status code.
            return Tasks.fromException(new Exception("sign-in cancelled"));
        }
        return Tasks.fromResult(new AuthAccount(data.getStringExtra(AccountAuthService.EXTRA_OPEN_ID),
                data.getStringExtra(AccountAuthService.EXTRA_CODE)));
    }
}
