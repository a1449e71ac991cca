/*
 * Stand-in of the channel SDK server (com.zenviria.mobilesdk): init, accounts, role reports, tracking,
 * VIP, orders. Paths come from the client's BaseService table. Every request must carry the common
 * parameters signed as MD5(appKey + time) with a time within ten minutes of this server's clock;
 * otherwise the answer is a sign error (code 4001) with the server's time, which the client uses to
 * re-sign once.
 */
package com.ixderia.server;

import com.zenviria.mobilesdk.net.http.TwHttpRequest;
import com.zenviria.mobilesdk.net.service.BaseService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ChannelEndpoints {
    /** Apps this server knows: app id -> app key (the manifest's HAPPY_APP_ID / HAPPY_APP_KEY). */
    public static final Map<String, String> APP_KEYS = new HashMap<>();
    /** Init data handed to every app; a test may change it. */
    public static JSONObject initData;
    /** Seconds this server's clock is ahead of the real one. */
    public static volatile long clockSkew;
    /** Answer every init request with a server error (a test's own switch). */
    public static volatile boolean initDown;

    private static final Map<String, JSONObject> accounts = new HashMap<>();
    private static final Map<String, JSONObject> orders = new HashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(10000);

    public static void install(SdkServer server) {
        try {
            installAll(server);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void installAll(SdkServer server) throws Exception {
        APP_KEYS.put("1001", "zv-app-key-1001");
        clockSkew = 0;
        initDown = false;
        accounts.clear();
        orders.clear();
        initData = new JSONObject()
                .put("af_b_events", new JSONArray())
                .put("login_mode", new JSONArray().put("google").put("facebook"))
                .put("cs_url", "https://cs.zenviria.example/help")
                .put("hpu", "/pay/web")
                .put("privacy_policy_btn", "0")
                .put("del_user_able", "1")
                .put("survey_url", "");

        on(server, BaseService.INIT_URL, r -> initDown ? fail(500, "server busy") : ok(initData));
        on(server, BaseService.LOGIN_URL, r -> {
            JSONObject account = accounts.get(r.get("uname"));
            if (account == null || !account.getString("pwd").equals(r.get("pwd"))) {
                return fail(1002, "wrong account or password");
            }
            return ok(session(account, "0"));
        });
        on(server, BaseService.FAST_REG_URL, r -> {
            String uid = "" + ids.incrementAndGet();
            JSONObject account = account(uid, "guest" + uid, "p" + Long.toHexString(System.nanoTime()), "2");
            return ok(session(account, "1"));
        });
        on(server, BaseService.THIRD_LOGIN_URL, r -> {
            String name = r.get("source") + md5(r.get("access_token")).substring(0, 8);
            if ("0".equals(r.get("create_account"))) {
                JSONObject current = bySession(r.get("phpsessid"));
                if (current == null || accounts.containsKey(name)) {
                    return fail(1006, current == null ? "please log in" : "account already bound");
                }
                current.put("bind", r.get("source"));
                accounts.put(name, current);
                return ok(new JSONObject().put("type", r.get("source")).put("uid", current.getString("uid")));
            }
            JSONObject account = accounts.get(name);
            boolean reg = account == null;
            if (reg) {
                account = account("" + ids.incrementAndGet(), name, "", "3");
            }
            return ok(session(account, reg ? "1" : "0"));
        });
        on(server, BaseService.REGISTER_URL, r -> {
            if (isEmpty(r.get("uname")) || isEmpty(r.get("pwd"))) {
                return fail(1001, "account and password are required");
            }
            if (accounts.containsKey(r.get("uname"))) {
                return fail(1008, "this account name is taken");
            }
            return ok(session(account("" + ids.incrementAndGet(), r.get("uname"), r.get("pwd"), "1"), "1"));
        });
        on(server, BaseService.FORGET_PWD_URL, r -> accounts.containsKey(r.get("uname"))
                ? new JSONObject().put("code", 200).put("message", "a password reset link for " + r.get("uname")
                + " was sent to its email").put("data", new JSONObject().put("uname", r.get("uname")))
                : fail(1003, "no such account"));
        on(server, BaseService.DELETE_ACCOUNT_URL, r -> accounts.remove(r.get("uname")) == null
                ? fail(1003, "no such account") : ok(new JSONObject()));
        on(server, BaseService.USER_INFO_URL, r -> {
            JSONObject account = accounts.get(r.get("uname"));
            return account == null ? fail(1003, "no such account")
                    : ok(new JSONObject().put("email", account.optString("email")).put("mobile", account.optString("mobile")));
        });
        on(server, BaseService.CHECK_BIND_URL, r -> {
            JSONObject account = accounts.get(r.get("uname"));
            return account == null ? fail(1003, "no such account") : ok(new JSONObject().put("type", account.optString("bind", "0")));
        });
        on(server, BaseService.VIP_INFO_URL, r -> ok(new JSONObject().put("done_vip", "1").put("vip_sec_pop", "0").put("vip_pop_rule", "0")));
        on(server, BaseService.VIP_FORM_URL, r -> isEmpty(r.get("name")) || isEmpty(r.get("phone"))
                ? fail(1001, "name and phone are required") : ok(new JSONObject()));
        on(server, BaseService.ROLE_URL, r -> isEmpty(r.get("uid")) || isEmpty(r.get("event"))
                ? fail(1001, "uid and event are required") : ok(new JSONObject()));
        for (String url : new String[]{BaseService.SDK_TRACK_URL, BaseService.EVENT_TRACK_URL, BaseService.EXCEPTION_URL,
                BaseService.ADJUST_URL, BaseService.BIND_GIFT_URL, BaseService.VN_REALNAME_URL}) {
            on(server, url, r -> ok(new JSONObject()));
        }
        on(server, BaseService.ORDER_URL, r -> {
            if (isEmpty(r.get("uid")) || bySession(r.get("phpsessid")) == null) {
                return fail(1004, "please log in");
            }
            String orderId = "ZV" + ids.incrementAndGet();
            orders.put(orderId, new JSONObject().put("status", "0").put("productid", r.get("productid")));
            return ok(new JSONObject().put("orderID", orderId).put("pkey", md5(orderId)).put("productid", r.get("productid"))
                    .put("money", r.get("price") == null ? "" : r.get("price")));
        });
        on(server, BaseService.PAY_CHANNEL_URL, r -> orders.containsKey(r.get("orderID"))
                ? new JSONObject().put("code", 200).put("data", new JSONArray()
                .put(new JSONObject().put("id", "1").put("name", "Google Play").put("p_classify_id", "3")))
                : fail(1005, "no such order"));
        on(server, BaseService.ORDER_STATUS_URL, r -> {
            JSONObject order = orders.get(r.get("orderID"));
            return order == null ? fail(1005, "no such order") : ok(new JSONObject().put("status", order.getString("status")));
        });
        for (final String url : new String[]{BaseService.GOOGLE_PAY_URL, BaseService.HUAWEI_PAY_URL}) {
            on(server, url, r -> {
                JSONObject order = orders.get(r.get("orderID"));
                if (order == null) {
                    return fail(1005, "no such order");
                }
                String receipt = r.get(url.equals(BaseService.GOOGLE_PAY_URL) ? "receipt" : "purchase_data");
                if (isEmpty(receipt) || !order.getString("productid").equals(new JSONObject(receipt).optString("productId"))) {
                    return fail(1007, "the receipt is not for this order");
                }
                order.put("status", "1");
                return ok(new JSONObject().put("orderID", r.get("orderID")));
            });
        }
    }

    private static synchronized JSONObject account(String uid, String uname, String pwd, String type) throws Exception {
        JSONObject account = new JSONObject().put("uid", uid).put("uname", uname).put("pwd", pwd).put("type", type);
        accounts.put(uname, account);
        return account;
    }

    private static JSONObject bySession(String sessionId) {
        for (JSONObject account : accounts.values()) {
            if (!isEmpty(sessionId) && sessionId.equals(account.optString("sessionid"))) {
                return account;
            }
        }
        return null;
    }

    private static JSONObject session(JSONObject account, String reg) throws Exception {
        account.put("sessionid", md5(account.getString("uid") + System.nanoTime()));
        SgEndpoints.issueSession(account.getString("uid"), account.getString("sessionid"));
        // a visitor account counts as upgraded (bound) once a third-party account is bound to it
        boolean upgraded = !"2".equals(account.getString("type")) || account.has("bind");
        return new JSONObject(account.toString()).put("upgrade", upgraded ? "1" : "0").put("reg", reg);
    }

    private static void on(SdkServer server, String url, SdkServer.Endpoint endpoint) {
        server.on(URI.create(url).getPath(), r -> {
            String key = APP_KEYS.get(r.get("appid"));
            long now = System.currentTimeMillis() / 1000 + clockSkew;
            long time;
            try {
                time = Long.parseLong(r.get("time"));
            } catch (Exception e) {
                time = Long.MIN_VALUE / 2;
            }
            if (key == null || Math.abs(now - time) > 600 || !md5(key + r.get("time")).equals(r.get("sign"))) {
                return new JSONObject().put("code", TwHttpRequest.SIGN_ERROR).put("msg", "sign error").put("data", new JSONObject().put("time", now));
            }
            synchronized (ChannelEndpoints.class) {
                return endpoint.answer(r);
            }
        });
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("code", 200).put("message", "ok").put("data", data);
    }

    private static JSONObject fail(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
