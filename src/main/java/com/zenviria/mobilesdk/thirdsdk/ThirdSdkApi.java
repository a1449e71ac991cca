/*
 * Forwards SDK entry points and activity lifecycle events by reflection to an optional class named
 * com.happytime.thirdsdk.HhTsdk, with no compile-time reference to it. Every forwarding method
 * first requires isThirdSdkCheck. It then loads and caches the class in the static tsdkClass on
 * first use, fetches its singleton through a static getInstance, and invokes the method of the
 * same name with matching parameter types. Any failure, including a missing class or method, is
 * printed and swallowed, so callers never see an exception and get no sign of whether the call
 * reached the target.
 */
package com.zenviria.mobilesdk.thirdsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.net.model.HhPayParams;
import com.zenviria.mobilesdk.net.model.HhUserData;
import com.zenviria.mobilesdk.net.status.TwBaseInfo;

public class ThirdSdkApi {
    /**
     * Created on the first getInstance call and kept for the life of the process; the loaded class
     * reference is static and shared by all callers.
     */
    private static ThirdSdkApi instance;
    /**
     * Stays null when loading fails, so every later forward retries Class.forName.
     */
    private static Class<?> tsdkClass;

    public static ThirdSdkApi getInstance() {
        if (instance == null) {
            instance = new ThirdSdkApi();
        }
        return instance;
    }

    public void getTsdkClass() {
        try {
            // If the class is absent, tsdkClass stays null and the caller's next dereference
            // throws a NullPointerException, which the caller's own catch block absorbs.
            tsdkClass = Class.forName("com.happytime.thirdsdk.HhTsdk");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void initSdk(Activity activity) {
        // onCreate is forwarded before init, so the target receives its create event ahead of
        // initialization; onCreate repeats the flag check and class lookup itself.
        if (!isThirdSdkCheck()) return;
        onCreate(activity);
        try {
            if (tsdkClass == null) getTsdkClass();
            // getDeclaredMethod finds getInstance only if the class itself declares it, and the
            // null receiver requires it to be static. The forwarded methods use getMethod instead,
            // so they must be public but may be inherited.
            Object obj = tsdkClass.getDeclaredMethod(
                    "getInstance").invoke(null);
            tsdkClass
                    .getMethod("init", Activity.class)
                    .invoke(obj, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void applicationMethodInit(Application application) {
        if (!isThirdSdkCheck()) return;
        try {
            if (tsdkClass == null) getTsdkClass();
            Object obj = tsdkClass.getDeclaredMethod(
                    "getInstance").invoke(null);
            // The target method here is named appMethodInit and takes the Application, unlike the
            // wrapper's own name.
            tsdkClass
                    .getMethod("appMethodInit", Application.class)
                    .invoke(obj, application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void login(Activity activity) {
        if (!isThirdSdkCheck()) return;
        try {
            if (tsdkClass == null) getTsdkClass();
            Object obj = tsdkClass.getDeclaredMethod(
                    "getInstance").invoke(null);
            tsdkClass
                    .getMethod("login", Activity.class)
                    .invoke(obj, activity);
        } catch (Exception e) {
            // Any failure in this block, not only a missing login method, logs this same debug
            // text.
            Log.dDebug("jfsdk no login method");
            e.printStackTrace();
        }
    }

    public void pay(Activity activity, HhPayParams params) {
        if (!isThirdSdkCheck()) return;
        try {
            if (tsdkClass == null) getTsdkClass();
            Object obj = tsdkClass.getDeclaredMethod(
                    "getInstance").invoke(null);
            // Parameter types must match exactly, so the target must declare pay(Activity,
            // HhPayParams) with these very classes.
            tsdkClass
                    .getMethod("pay", Activity.class, HhPayParams.class)
                    .invoke(obj, activity, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logout(Activity activity) {
        if (!isThirdSdkCheck()) return;
        try {
            if (tsdkClass == null) getTsdkClass();
            Object obj = tsdkClass.getDeclaredMethod(
                    "getInstance").invoke(null);
            tsdkClass
                    .getMethod("logout", Activity.class)
                    .invoke(obj, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exit(Activity activity) {
        if (!isThirdSdkCheck()) return;
        try {
            if (tsdkClass == null) getTsdkClass();
            Object obj = tsdkClass.getDeclaredMethod(
                    "getInstance").invoke(null);
            tsdkClass
                    .getMethod("exit", Activity.class)
                    .invoke(obj, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void switchAccount(Activity activity) {
        if (!isThirdSdkCheck()) return;
        try {
            if (tsdkClass == null) getTsdkClass();
            Object obj = tsdkClass.getDeclaredMethod(
                    "getInstance").invoke(null);
            tsdkClass
                    .getMethod("switchAccount", Activity.class)
                    .invoke(obj, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void submitExtraData(Activity activity, HhUserData data) {
        if (!isThirdSdkCheck()) return;
        try {
            if (tsdkClass == null) getTsdkClass();
            Object obj = tsdkClass.getDeclaredMethod(
                    "getInstance").invoke(null);
            // HhUserData is passed through unchanged, and null data is forwarded as null.
            tsdkClass
                    .getMethod("submitExtraData", Activity.class, HhUserData.class)
                    .invoke(obj, activity, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCreate(Activity activity) {
        if (!isThirdSdkCheck()) return;
        try {
            if (tsdkClass == null) getTsdkClass();
            Object obj = tsdkClass.getDeclaredMethod(
                    "getInstance").invoke(null);
            tsdkClass
                    .getMethod("onCreate", Activity.class)
                    .invoke(obj, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lifecycle forwards run only when the host activity calls them from its matching
     * callbacks; within this class, only onCreate is invoked, from initSdk.
     */
    public void onResume(Activity activity) {
        if (!isThirdSdkCheck()) return;
        try {
            if (tsdkClass == null) getTsdkClass();
            Object obj = tsdkClass.getDeclaredMethod(
                    "getInstance").invoke(null);
            tsdkClass
                    .getMethod("onResume", Activity.class)
                    .invoke(obj, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause(Activity activity) {
        if (!isThirdSdkCheck()) return;
        try {
            if (tsdkClass == null) getTsdkClass();
            Object obj = tsdkClass.getDeclaredMethod(
                    "getInstance").invoke(null);
            tsdkClass
                    .getMethod("onPause", Activity.class)
                    .invoke(obj, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStart(Activity activity) {
        if (!isThirdSdkCheck()) return;
        try {
            if (tsdkClass == null) getTsdkClass();
            Object obj = tsdkClass.getDeclaredMethod(
                    "getInstance").invoke(null);
            tsdkClass
                    .getMethod("onStart", Activity.class)
                    .invoke(obj, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRestart(Activity activity) {
        if (!isThirdSdkCheck()) return;
        try {
            if (tsdkClass == null) getTsdkClass();
            Object obj = tsdkClass.getDeclaredMethod(
                    "getInstance").invoke(null);
            tsdkClass
                    .getMethod("onRestart", Activity.class)
                    .invoke(obj, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStop(Activity activity) {
        if (!isThirdSdkCheck()) return;
        try {
            if (tsdkClass == null) getTsdkClass();
            Object obj = tsdkClass.getDeclaredMethod(
                    "getInstance").invoke(null);
            tsdkClass
                    .getMethod("onStop", Activity.class)
                    .invoke(obj, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy(Activity activity) {
        if (!isThirdSdkCheck()) return;
        try {
            if (tsdkClass == null) getTsdkClass();
            Object obj = tsdkClass.getDeclaredMethod(
                    "getInstance").invoke(null);
            tsdkClass
                    .getMethod("onDestroy", Activity.class)
                    .invoke(obj, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onNewIntent(Activity activity, Intent data) {
        if (!isThirdSdkCheck()) return;
        try {
            if (tsdkClass == null) getTsdkClass();
            Object obj = tsdkClass.getDeclaredMethod(
                    "getInstance").invoke(null);
            // The Intent is handed to the target as is, including when it is null.
            tsdkClass
                    .getMethod("onNewIntent", Activity.class, Intent.class)
                    .invoke(obj, activity, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (!isThirdSdkCheck()) return;
        try {
            if (tsdkClass == null) getTsdkClass();
            Object obj = tsdkClass.getDeclaredMethod(
                    "getInstance").invoke(null);
            // int.class matches only primitive parameters, so a target declaring Integer would not
            // be found; invoke unboxes the autoboxed requestCode and resultCode.
            tsdkClass
                    .getMethod("onActivityResult", Activity.class, int.class, int.class, Intent.class)
                    .invoke(obj, activity, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (!isThirdSdkCheck()) return;
        try {
            if (tsdkClass == null) {
                getTsdkClass();
            }
            Object obj = tsdkClass.getDeclaredMethod(
                    "getInstance").invoke(null);
            // No activity is passed, so the target must expose onWindowFocusChanged with a single
            // boolean parameter.
            tsdkClass
                    .getMethod("onWindowFocusChanged", boolean.class)
                    .invoke(obj, hasFocus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackPressed() {
        if (!isThirdSdkCheck()) return;
        try {
            if (tsdkClass == null) getTsdkClass();
            Object obj = tsdkClass.getDeclaredMethod(
                    "getInstance").invoke(null);
            // Looked up with no parameter types, so only a no-argument onBackPressed on the target
            // matches.
            tsdkClass
                    .getMethod("onBackPressed")
                    .invoke(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 转发权限申请结果
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permission, int[] grantResults) {
        if (!isThirdSdkCheck()) {
            return;
        }
        try {
            if (tsdkClass == null) getTsdkClass();
            Object obj = tsdkClass.getDeclaredMethod("getInstance").invoke(null);
            // The array types String[] and int[] must match the target's declaration exactly for
            // the lookup to succeed.
            tsdkClass
                    .getMethod("onRequestPermissionsResult", Activity.class, int.class, String[].class, int[].class)
                    .invoke(obj, activity, requestCode, permission, grantResults);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isThirdSdkCheck() {
        // Only the exact text "1" enables forwarding; null or any other value turns every forward
        // into a silent no-op. The field is read on each call, so a change takes effect on the
        // next forward.
        return "1".equals(TwBaseInfo.happyhour_third_check);
    }
}
