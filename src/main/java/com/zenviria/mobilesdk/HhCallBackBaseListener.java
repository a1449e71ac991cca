/*
 * Delivers Message objects to the subclass's handleMessage. If the listener is built on a thread
 * that has a Looper, messages are queued to that thread. Otherwise they are handled at once on the
 * calling thread.
 */
package com.zenviria.mobilesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenviria.mobilesdk.log.Log;

public abstract class HhCallBackBaseListener {
    private static final String TAG = "HhCallBackBaseListener";
    private Handler mHandler;

    public HhCallBackBaseListener() {
        // The no-argument Handler binds to the current thread's Looper and throws if there is
        // none, so it is created only when one exists.
        Looper looper = Looper.myLooper();
        if (looper != null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    HhCallBackBaseListener.this.handleMessage(msg);
                }
            };
        }
    }

    public void sendMessage(Message m) {
        if (mHandler != null){
            mHandler.sendMessage(m);
        }else{
            handleMessage(m);
        }
    }

    public void sendEmptyMessage(int what) {
        Message m = Message.obtain();
        m.what = what;
        Log.i(TAG, "sendEmptyMessage");
        if (mHandler != null){
            mHandler.sendEmptyMessage(what);
        }else{
            handleMessage(m);
        }
    }
    public abstract void handleMessage(Message message);
}
