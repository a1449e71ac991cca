/*
 * Starts the re-check of unfinished store purchases only when a user is logged in. If the
 * TwUserInfo uid is null or empty, startBudan does nothing; otherwise GooglePlay.consumeAsyncInApp
 * does the work.
 */
package com.zenviria.mobilesdk.orderSyn;

import android.text.TextUtils;

import com.zenviria.mobilesdk.billing.GooglePlay;
import com.zenviria.mobilesdk.net.status.TwUserInfo;

/**
 * Make-up of unfinished orders after entering the game: purchases paid at the store whose server
 * check has not gone through (for example because the first check at game_enter ran before the
 * network was back) are checked again and then consumed.
 */
public class Budan {
    private static Budan instance;

    public static Budan getInstance() {
        if (instance == null) {
            instance = new Budan();
        }
        return instance;
    }

    public void startBudan() {
        // TextUtils.isEmpty treats null and "" the same.
        if (!TextUtils.isEmpty(TwUserInfo.getInstance().getUid())) {
            GooglePlay.getInstance().consumeAsyncInApp();
        }
    }
}
