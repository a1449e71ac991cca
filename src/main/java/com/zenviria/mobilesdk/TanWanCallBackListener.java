/*
 * Static holders for the listeners that receive login, logout, register, password-change, payment
 * and exit results, plus one shared Handler. Each abstract listener extends HhCallBackBaseListener
 * and turns a delivered Message into a call carrying msg.what. Results therefore travel as integer
 * codes, not objects.
 */
package com.zenviria.mobilesdk;

import android.os.Handler;
import android.os.Message;

public class TanWanCallBackListener {

    public static Handler mHandler;
    public static OnLoginProcessListener mOnLoginProcessListener;
    public static OnPayProcessListener mOnPayProcessListener;
    public static OnExitPlatformListener mExitPlatformListener;
    public static OnCallbackListener mLogoutListener;// 注销的回调
    public static OnCallbackListener mRegisterListener;// 注册的回调
    public static OnCallbackListener mChangePasswordListener;// 修改密码的回调


    public static abstract class OnLoginProcessListener extends HhCallBackBaseListener {
        @Override
        public void handleMessage(Message msg) {
            // Codes -83 and -82 go to the logout callback; every other code, success or failure,
            // goes to finishLoginProcess.
            if (msg.what == -83 || msg.what == -82) {
                finishLogoutProcess(msg.what);
            } else {
                finishLoginProcess(msg.what);
            }
        }

        public abstract void finishLoginProcess(int code);

        public abstract void finishLogoutProcess(int code);
    }

    public static abstract class OnPayProcessListener extends HhCallBackBaseListener {
        @Override
        public void handleMessage(Message msg) {
            finishPayProcess(msg.what);
        }

        public abstract void finishPayProcess(int code);
    }

    /**
     * Generic one-code form, shared by the logout, register and password-change fields above.
     */
    public static abstract class OnCallbackListener extends HhCallBackBaseListener {
        @Override
        public void handleMessage(Message msg) {
            callback(msg.what);
        }

        public abstract void callback(int code);
    }

    public interface OnExitPlatformListener {
        void onExitPlatform();
    }
}
