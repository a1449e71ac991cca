/*
 * Reads the SIM operator code from the telephony service and turns every failure into an empty
 * string.
 */
package com.cynevel.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class OperatorUtils {

    /**
     * The SIM operator (MCC+MNC), or "" when unknown.
     */
    public static String getOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator gives an empty string when there is no SIM, and a null service gives
            // empty too.
            String operator = tm == null ? null : tm.getSimOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }
}
