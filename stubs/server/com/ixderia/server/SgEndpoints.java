/*
 * Stand-in of the plugin SDK's server (the SG user centre): the login check ThreeLogin/index and
 * the event and device activation reports. It checks each request's sig by the SDK's rule (MD5
 * of "k1=v1&k2=v2..." in key order, without sig and the unsigned ext; the login check appends
 * the login sign key) and the login's channel token against the sessions the channel login
 * issued (issueSession). Accounts, sessions and reports live in memory.
 */
package com.ixderia.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SgEndpoints {

    /** The secret the client signs its login checks with (LoginTask.LOGIN_SING_KEY). */
    static final String LOGIN_SIGN_KEY = "YOUR_LOGIN_SIGN_KEY";

    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<String, String> MIDS = new ConcurrentHashMap<>();
    private static final List<String> EVENTS = new ArrayList<>();

    /** The channel login registers each session it issues: the uid and its token. */
    public static void issueSession(String uid, String token) {
        SESSIONS.put(token, uid);
    }

    static void install(SdkServer server) {
        server.on("/ThreeLogin/index", SgEndpoints::login);
        server.on("/api.php?s=ThreeLogin/index", SgEndpoints::login);
        server.on("/activation", SgEndpoints::event);
        server.on("/deviceActivation", SgEndpoints::deviceActivation);
    }

    private static Object login(SdkServer.Request request) throws Exception {
        if (!signed(request, LOGIN_SIGN_KEY)) {
            return answer(1001, "sig error");
        }
        String token = request.get("token");
        String uid = token == null ? null : SESSIONS.get(token);
        JSONObject ext = new JSONObject(request.params.getOrDefault("ext", "{}"));
        if (uid == null || !uid.equals(ext.optString("uid", uid))) {
            return answer(1002, "token invalid");
        }
        String mid = MIDS.computeIfAbsent(uid, u -> String.valueOf(10001 + MIDS.size()));
        String name = request.get("logintype") + "_" + uid;
        JSONObject data = new JSONObject()
                .put("mid", mid)
                .put("token", UUID.randomUUID().toString().replace("-", ""))
                .put("username", name)
                .put("pwd", "")
                .put("cid", uid)
                .put("cname", name)
                .put("chead", "")
                .put("ret_ext", ext);
        return answer(2000, "ok").put("data", data);
    }

    private static Object event(SdkServer.Request request) throws Exception {
        if (!signed(request, "")) {
            return answer(1001, "sig error");
        }
        synchronized (EVENTS) {
            EVENTS.add(request.get("event_id"));
            return answer(2000, "ok").put("count", EVENTS.size());
        }
    }

    private static Object deviceActivation(SdkServer.Request request) throws Exception {
        return signed(request, "") ? answer(2000, "ok") : answer(1001, "sig error");
    }

    private static JSONObject answer(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).put("codemsg", msg);
    }

    /** The sig over every field but sig, ext and the route s, in key order, plus the key. */
    private static boolean signed(SdkServer.Request request, String key) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(request.params).entrySet()) {
            String name = field.getKey();
            if (name.equals("sig") || name.equals("ext") || name.equals("s")) {
                continue;
            }
            text.append(text.length() > 0 ? "&" : "").append(name).append('=').append(field.getValue());
        }
        return ChannelEndpoints.md5(text + key).equals(request.get("sig"));
    }
}
