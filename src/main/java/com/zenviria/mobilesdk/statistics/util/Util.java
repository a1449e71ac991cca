/*
 * Gathers static helpers for the statistics module. They cover a payment-report call that builds a
 * signed parameter map and hands it to GetDataImpl, readers for manifest meta-data and string
 * resources, an MD5 hex digest, a click throttle, pixel and density conversion, and SHA-256
 * certificate pinning backed by a hex decoder. statisticsPay depends on getDataFormXML and
 * MD5Calc, and isSSLCertOk depends on hexToBytes. The only mutable shared state is the static
 * last-click timestamp. getDataFormXML also keeps a per-key copy of meta-data values in the app's
 * external documents directory, so a value seen once can be recovered when the manifest no longer
 * supplies it.
 */
package com.zenviria.mobilesdk.statistics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.WindowManager;

import com.zenviria.mobilesdk.base.CommonUtils;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.net.status.TwBaseInfo;
import com.zenviria.mobilesdk.statistics.entity.Constants;
import com.zenviria.mobilesdk.utils.UtilCom;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Util {

    /**
     * 防止重复点击，点击间隔，毫秒
     */
    private static final long mIntervalTime = 2000L;
    /**
     * 上次点击的时间
     */
    private static long mLastClickTime;

    private static final String TAG = "mobilesdk";

    // 充值统计
    public static void statisticsPay(final Context context, String money, String orderId, String serverId,
                                     String data) {

        String sitId = CommonUtils.getPlaceId();
        final String agentId = CommonUtils.getAgentId();
        String appid = getDataFormXML(context, "HAPPY_APP_ID");
        // Seconds since the epoch as decimal text; the same string feeds both the token and the
        // time parameter, so the two must stay in step.
        String time = System.currentTimeMillis() / 1000 + "";
        String token = null;
        // All three identifiers must be non-null, not "0" and not empty; if any one fails, a
        // message is logged and the method returns before any request is built.
        if (appid == null || "0".equals(appid) || "".equals(appid)) {
            Log.i("devlog", "不存在gid");
            return;
        }
        if (sitId == null || "0".equals(sitId) || "".equals(sitId)) {
            Log.i("devlog", "不存在sid");
            return;
        }
        if (agentId == null || "0".equals(agentId) || "".equals(agentId)) {
            Log.i("devlog", "不存在uid");
            return;
        }
        // The token is the MD5 hex of time, a fixed string and the app id, concatenated in that
        // order; e.g. time "100" and appid "7" hash the text "100" + fixed string + "7".
        token = time + "YOUR_TOKEN_SALT" + appid;
        token = MD5Calc(token);
        final Map<String, String> params = new HashMap<String, String>();

        params.put("os", "2");
        params.put("orderid", orderId);
        params.put("money", "" + money);
        params.put("game_id", appid);
        params.put("server_id", serverId);
        params.put("agent_id", agentId);
        params.put("site_id", sitId);

        params.put("data", data);
        params.put("time", time);
        params.put("token", token);

        String stringJson = null;
        String payUrl = "http://www.stats-host.example";
        // The response text is only logged; the method returns nothing and gives the caller no
        // success or failure signal.
        stringJson = GetDataImpl.getInstance(context).activateGame(payUrl, params, false);
        Log.i("devlog", "s-json:" + stringJson);
    }

    /**
     * 是否联网
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // True also for a network that is still connecting; with no active network,
        // getActiveNetworkInfo gives null and the result is false.
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * 从application读取meta-data
     */
    public static String getDataFormXML(Context context, String name) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        String value = null;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                // getInt yields 0 when the key is absent or holds a non-integer, so a 0 falls
                // through to getString. A genuine integer 0 is therefore handled like a missing
                // key, and getString may return null.
                value = metaData.getInt(name) + "";
                if (value.equals("0")) value = metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // getExternalFilesDir can return null when shared storage is unavailable; the manifest
        // value is then returned without touching the cache file.
        File dirFile = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (dirFile == null) {
            return value;
        }
        String dir = dirFile.getAbsolutePath();
        String path = dir + "/" + name;
        // A usable manifest value overwrites the cache file named after the key; otherwise the
        // last cached value is read back. For example, HAPPY_APP_ID missing from meta-data but
        // cached earlier as "1001" returns "1001".
        if (!TextUtils.isEmpty(value) && !"0".equals(value)) {
            try {
                FileOutputStream fos = new FileOutputStream(path);
                byte[] data = value.getBytes();
                fos.write(data);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            File file = new File(path);
            if (file.exists()) {
                try {
                    InputStream is = new FileInputStream(file);
                    // The buffer is sized from available(), which for a local file is its
                    // remaining length, so the whole cached value is read in one call.
                    byte[] buffer = new byte[is.available()];
                    is.read(buffer);
                    is.close();
                    value = new String(buffer, "UTF-8");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * 从application读取meta-data
     */
    public static int getIntFromMateData(Context context, String name) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        int value = 0;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // A null metaData throws here and, like any other failure, is swallowed, leaving 0; a
            // missing key also gives 0.
            value = metaData.getInt(name);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 从application读取meta-data
     */
    public static String getStringFromMateData(Context context, String name) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        String value = null;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                // Concatenation turns a missing key's null into the text "null"; value stays null
                // only when there is no meta-data bundle or the lookup fails.
                value = metaData.getString(name) + "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }

    public static String getString(Context context, String key) {
        if (context == null) {
            return "";
        }

        String str = "";
        try {
            // Resolves a string resource by name through UtilCom; a null context, an unknown name
            // or any other Throwable all give an empty string.
            int id = UtilCom.getIdByName(context, "string", key);
            str = context.getString(id);
        } catch (Throwable e) {
        }
        return str;
    }

    /**
     * 保存已激活标记
     */
    public static void setActivateFlag(String flag, Context context) {
        // The key joins Constants.FLAG with TwBaseInfo.gAppId, so each app id keeps its own flag;
        // commit writes synchronously before returning.
        SharedPreferences activateXml = context.getSharedPreferences(Constants.ACTIVATE_XML, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = activateXml.edit();
        edit.putString(Constants.FLAG + TwBaseInfo.gAppId, flag);
        edit.commit();
    }

    /**
     * Returns null if MD5 or UTF-8 is unavailable; otherwise the result is always 32 lowercase hex
     * characters.
     */
    public static final String MD5Calc(String str) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.update(str.getBytes("utf-8"));

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer("");

        for (int i = 0; i < byteArray.length; i++) {
            // Each byte is masked to 0–255 and left-padded to two hex digits; e.g. byte 0x0A gives
            // "a", padded to "0a".
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        messageDigest.reset();
        return md5StrBuff.toString().toLowerCase();
    }

    /**
     * 判断点击的间隔，是否短于{@link #mIntervalTime}
     */
    public static boolean isFastDoubleClick(Context context) {
        // Accepted clicks restart the window, but rejected ones don't. With clicks at 10000, 11500
        // and 12100 ms, the second counts as a double click and the third is accepted because 2100
        // ≥ 2000. The very first call is accepted because mLastClickTime starts at 0.
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        if (timeD >= mIntervalTime) {
            mLastClickTime = time;
            return false;
        }
        return true;
    }


    /**
     * Converts between density independent pixels and physical pixels
     * using the screen's logical density.
     */
    public static class DensityUtil {
        public static int px2dip(Context context, float pxValue) {
            float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncation rounds to the nearest value for positive input: 15 px
            // at density 2.0 gives 7.5 + 0.5 = 8 dp.
            return (int) (pxValue / scale + 0.5f);
        }

        public static int dip2px(Context context, float dipValue) {
            float scale = context.getResources().getDisplayMetrics().density;
            // 10 dp at density 1.5 gives 15 + 0.5 = 15.5, truncated to 15 px.
            return (int) (dipValue * scale + 0.5f);
        }

        /** Screen width in pixels. */
        public static int getWidth(Context context) {
            return GetScreenParams.getWidth(context);
        }

        /** Screen height in pixels. */
        public static int getHeiht(Context context) {
            return GetScreenParams.getHeight(context);
        }
    }

    public static class GetScreenParams {
        public static int getWidth(Context context) {
            return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        }

        public static int getHeight(Context context) {
            return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        }
    }

    /**
     * 判断ssl证书是否一致（比较证书的SHA-256摘要）
     *
     * @param cert      证书
     * @param certValue 期望的SHA-256摘要，16进制小写
     * @return 是否一致
     */
    public static boolean isSSLCertOk(SslCertificate cert, String certValue) {
        // An empty or non-hex certValue decodes to null, and Arrays.equals never matches null
        // against a digest, so the check then returns false.
        byte[] certValueSHA = hexToBytes(certValue);
        boolean flag = false;
        Bundle bundle = SslCertificate.saveState(cert);
        if (bundle == null)
            return false;
        // This is the key under which SslCertificate.saveState stores the DER-encoded certificate;
        // a missing bundle or missing bytes means there is nothing to compare.
        byte[] bytes = bundle.getByteArray("x509-certificate");
        if (bytes == null)
            return false;
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            Certificate ca = certFactory.generateCertificate(new ByteArrayInputStream(bytes));
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            // The digest covers the whole DER encoding of the certificate, not only its public
            // key, so a reissued certificate with the same key does not match.
            byte[] pubKeyBytesSHA = sha.digest(((X509Certificate) ca).getEncoded());
            flag = Arrays.equals(pubKeyBytesSHA, certValueSHA);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return flag;
    }

    /**
     * 16进制字符转换为byte
     */
    public static byte[] hexToBytes(String s) {
        if (s == null || s.trim().length() == 0) {
            return null;
        }
        // Output length is half the input length; an odd trailing character is ignored.
        byte[] buf = new byte[s.length() / 2];
        int j = 0;

        for (int i = 0; i < buf.length; i++) {

            char c = s.toCharArray()[j++];
            int n, b;
            // Only lowercase digits are accepted, so "0A" yields null. "0a1f" decodes as high
            // nibble 0 and low 10 to 0x0a, then 1<<4 | 15 to 0x1f.
            n = "0123456789abcdef".indexOf(c);
            if (n == -1) {
                return null;
            }
            b = (n << 4);

            c = s.toCharArray()[j++];
            n = "0123456789abcdef".indexOf(c);
            if (n != -1) {
                buf[i] = (byte) ((b | n) & 0xff);
            } else {
                return null;
            }
        }
        return buf;
    }
}
