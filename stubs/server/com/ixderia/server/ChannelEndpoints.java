/*
 * Stand-in of the channel SDK server (com.zenviria.mobilesdk): init, accounts, role reports, tracking,
 * VIP, gifts, orders, customer service. Paths come from the client's BaseService table. Every request must carry the common
 * parameters signed as MD5(appKey + time) with a time within ten minutes of this server's clock;
 * otherwise the answer is a sign error (code 4001) with the server's time, which the client uses to
 * re-sign once.
 */
package com.ixderia.server;

import com.zenviria.mobilesdk.net.http.TwHttpRequest;
import com.zenviria.mobilesdk.net.service.BaseService;

import org.json.JSONArray;
import org.json.JSONObject;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fakes the channel SDK server in memory for tests. install clears and reseeds the static maps
 * (accounts by name, visitor installs, gifts and claimed codes, orders, sent codes, issues and
 * pictures) and registers a handler for each BaseService path. Most handlers go through on, which
 * checks the signature and then runs the handler under the class lock, so they never interleave
 * with each other or with the static synchronized test calls. The web-pay page and the picture
 * path are registered bare. Logins mint a session through session, and bySession or user find the
 * account again, which gates gifts, orders and customer service. Answers come from ok or okData
 * (code 200 plus data) or from fail (a code and a message).
 */
public class ChannelEndpoints {
    /** Apps this server knows: app id -> app key (the manifest's HAPPY_APP_ID / HAPPY_APP_KEY). */
    public static final Map<String, String> APP_KEYS = new HashMap<>();
    /** Init data handed to every app; a test may change it. */
    public static JSONObject initData;
    /** Seconds this server's clock is ahead of the real one. */
    public static volatile long clockSkew;
    /** Answer every init request with a server error (a test's own switch). */
    public static volatile boolean initDown;

    /** The VIP answer's pop-up rule: "0" (default) never shows the VIP notice, "2" always (a test's own switch). */
    public static volatile String vipPopRule;

    /**
     * Accounts by account name. Binding a third-party login stores the same object again under the
     * third-party name, so one account can sit under two keys, and a change made through either
     * key shows under both.
     */
    private static final Map<String, JSONObject> accounts = new HashMap<>();
    /** The visitor account name of each install (by the uuid it sends). */
    private static final Map<String, String> visitors = new HashMap<>();
    /** Gifts on offer by id (codes in all, codes handed out) and the codes each uid claimed (gift id -> code). */
    private static final Map<String, JSONObject> gifts = new LinkedHashMap<>();
    /**
     * Claimed gift codes by uid, each a LinkedHashMap from gift id to code, so records come back
     * in the order the gifts were claimed.
     */
    private static final Map<String, Map<String, String>> giftCodes = new HashMap<>();
    /**
     * Orders by order id: status "0" until paid and "1" once the web-pay page or a Google or
     * Huawei receipt marks it, plus the product id that a receipt must match.
     */
    private static final Map<String, JSONObject> orders = new HashMap<>();
    /** Offer several pay channels (Google, two web pages, Huawei) besides the Google one (a test's own switch). */
    public static volatile boolean severalPayChannels;
    /**
     * One counter serves uids, order numbers, issue ids and picture ids, so no two of them share a
     * number within a run. install does not reset it, so the first id is 10001 only after a fresh
     * start.
     */
    private static final AtomicInteger ids = new AtomicInteger(10000);
    /** Verification codes sent by mail or SMS, by address: what the user reads in the inbox. */
    public static final Map<String, String> outbox = new HashMap<>();
    private static final Random random = new Random();
    /** Customer service: the support address and issue types (a test may change them), issues by user, pictures by id. */
    public static String supportEmail;
    /**
     * Each entry has a type_id and a name. ISSUE_ADD accepts only a type_id listed here and copies
     * the matching name into the issue.
     */
    public static JSONArray issueTypes;
    /**
     * Issues by account name, oldest first in the order they were added; issuesOf hands them out
     * reversed.
     */
    private static final Map<String, List<JSONObject>> issues = new HashMap<>();
    /**
     * Uploaded and support pictures by id, served by the /help/picture handler that storePicture
     * links to.
     */
    private static final Map<String, byte[]> pictures = new HashMap<>();

    /**
     * Runs installAll and rethrows any checked exception, such as one raised while building the
     * JSON, as an IllegalStateException, so callers need no throws clause.
     */
    public static void install(SdkServer server) {
        try {
            installAll(server);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void installAll(SdkServer server) throws Exception {
        // APP_KEYS is only added to and never cleared, so keys a test put in stay across installs;
        // app 1001 is set back to its key.
        APP_KEYS.put("1001", "zv-app-key-1001");
        clockSkew = 0;
        initDown = false;
        vipPopRule = "0";
        accounts.clear();
        visitors.clear();
        gifts.clear();
        giftCodes.clear();
        // Seed gifts: g1 has 10 codes with 6 handed out, so the list shows remain (10-6)*100/10 =
        // 40. g2 has 4 codes with none handed out, so it shows remain 100.
        gift("g1", "Starter pack", "500 gold and 2 keys", 10, 6);
        gift("g2", "Weekend crate", "A rare car part", 4, 0);
        orders.clear();
        severalPayChannels = false;
        outbox.clear();
        issues.clear();
        pictures.clear();
        supportEmail = "support@zenviria.example";
        issueTypes = new JSONArray().put(new JSONObject().put("type_id", "1").put("name", "Payment"))
                .put(new JSONObject().put("type_id", "2").put("name", "Account")).put(new JSONObject().put("type_id", "3").put("name", "Bug"));
        // hpu is read once further down to register the web-pay page. A test that changes initData
        // afterwards changes what init returns, but not the path of that page.
        initData = new JSONObject()
                .put("af_b_events", new JSONArray())
                .put("login_mode", new JSONArray().put("google").put("facebook"))
                .put("cs_url", "https://cs.zenviria.example/help")
                .put("hpu", "/pay/web")
                .put("privacy_policy_btn", "0")
                .put("del_user_able", "1")
                .put("survey_url", "")
                .put("fb_share_url", "https://fb.zenviria.example/share")
                .put("fb_url", "https://fb.zenviria.example/fanpage")
                .put("vip_url", "https://vip.zenviria.example/service")
                .put("vip_show_url", "https://vip.zenviria.example/notice");

        on(server, BaseService.INIT_URL, r -> initDown ? fail(500, "server busy") : ok(initData));
        on(server, BaseService.LOGIN_URL, r -> {
            JSONObject account = accounts.get(r.get("uname"));
            // An unknown name and a wrong password give the same 1002.
            if (account == null || !account.getString("pwd").equals(r.get("pwd"))) {
                return fail(1002, "wrong account or password");
            }
            // session replaces the stored session id, so a session handed out earlier for this
            // account no longer finds it through bySession.
            return ok(session(account, "0"));
        });
        on(server, BaseService.FAST_REG_URL, r -> {
            // Looks up the visitor account this uuid made before. A uuid whose account has since
            // been deleted finds nothing and falls through to a new account.
            JSONObject account = accounts.get(visitors.get(r.get("uuid")));
            if (account != null) {
                return ok(session(account, "0"));
            }
            // A new visitor gets the next id as its uid, the name guest plus that uid (for example
            // guest10001), a password built from the clock, type "2" and reg "1". The same uuid
            // later gets the same account with reg "0".
            String uid = "" + ids.incrementAndGet();
            account = account(uid, "guest" + uid, "p" + Long.toHexString(System.nanoTime()), "2");
            visitors.put(r.get("uuid"), account.getString("uname"));
            return ok(session(account, "1"));
        });
        on(server, BaseService.THIRD_LOGIN_URL, r -> {
            // The account name is the source plus the first 8 hex digits of the MD5 of the access
            // token, so the same source and token always reach the same account.
            String name = r.get("source") + md5(r.get("access_token")).substring(0, 8);
            // create_account "0" means bind: the token's name is attached to the account of the
            // current session instead of logging in. It fails when there is no session or when
            // that name already has an account.
            if ("0".equals(r.get("create_account"))) {
                JSONObject current = bySession(r.get("phpsessid"));
                if (current == null || accounts.containsKey(name)) {
                    return fail(1006, current == null ? "please log in" : "account already bound");
                }
                current.put("bind", r.get("source"));
                // Stores the session's own account object under the third-party name and records
                // the source in bind. session then reports a visitor as upgraded, and CHECK_BIND
                // reports the source.
                accounts.put(name, current);
                return ok(new JSONObject().put("type", r.get("source")).put("uid", current.getString("uid")));
            }
            JSONObject account = accounts.get(name);
            boolean reg = account == null;
            if (reg) {
                // An unknown name registers a type "3" account with an empty password and answers
                // reg "1"; a known name logs in with reg "0".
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
            // Self-registered accounts get type "1", which session always reports as upgraded.
            return ok(session(account("" + ids.incrementAndGet(), r.get("uname"), r.get("pwd"), "1"), "1"));
        });
        // Only checks that the name exists; nothing is mailed and the password stays as it is.
        on(server, BaseService.FORGET_PWD_URL, r -> accounts.containsKey(r.get("uname"))
                ? new JSONObject().put("code", 200).put("message", "a password reset link for " + r.get("uname")
                + " was sent to its email").put("data", new JSONObject().put("uname", r.get("uname")))
                : fail(1003, "no such account"));
        // Removes just the key uname. When a third-party name was bound to the same account, that
        // key still finds it.
        on(server, BaseService.DELETE_ACCOUNT_URL, r -> accounts.remove(r.get("uname")) == null
                ? fail(1003, "no such account") : ok(new JSONObject()));
        on(server, BaseService.USER_INFO_URL, r -> {
            JSONObject account = accounts.get(r.get("uname"));
            // An unset email or mobile comes back as an empty string through optString.
            return account == null ? fail(1003, "no such account")
                    : ok(new JSONObject().put("email", account.optString("email")).put("mobile", account.optString("mobile")));
        });
        on(server, BaseService.CHANGE_PWD_URL, r -> {
            JSONObject account = accounts.get(r.get("uname"));
            if (account == null || !account.getString("pwd").equals(r.get("pwd"))) {
                // Answers 1008 both for an unknown account and for a wrong old password.
                return fail(1008, "the old password is wrong");
            }
            account.put("pwd", r.get("newpwd"));
            return ok(new JSONObject());
        });
        // The bind variants send a code to any address given. The unbind variants, which pass a
        // bound key, send only to the address already stored under email or mobile.
        on(server, BaseService.BIND_EMAIL_CODE_URL, r -> sendCode(r, "mail", null));
        on(server, BaseService.UNBIND_EMAIL_CODE_URL, r -> sendCode(r, "mail", "email"));
        on(server, BaseService.BIND_PHONE_CODE_URL, r -> sendCode(r, "phone", null));
        on(server, BaseService.UNBIND_PHONE_CODE_URL, r -> sendCode(r, "phone", "mobile"));
        // Binding stores the address itself; unbinding passes an empty value, so the email
        // afterwards reads back as empty.
        on(server, BaseService.BIND_EMAIL_URL, r -> bindWithCode(r, "mail", "email", r.get("mail")));
        on(server, BaseService.UNBIND_EMAIL_URL, r -> bindWithCode(r, "mail", "email", ""));
        on(server, BaseService.BIND_PHONE_URL, r -> bindWithCode(r, "phone", "mobile", r.get("phone")));
        on(server, BaseService.CHECK_BIND_URL, r -> {
            JSONObject account = accounts.get(r.get("uname"));
            // Reports the bound third-party source, or "0" when nothing is bound.
            return account == null ? fail(1003, "no such account") : ok(new JSONObject().put("type", account.optString("bind", "0")));
        });
        on(server, BaseService.VIP_INFO_URL, r -> ok(new JSONObject().put("done_vip", "1").put("vip_sec_pop", "0").put("vip_pop_rule", vipPopRule)));
        on(server, BaseService.VIP_FORM_URL, r -> isEmpty(r.get("name")) || isEmpty(r.get("phone"))
                ? fail(1001, "name and phone are required") : ok(new JSONObject()));
        on(server, BaseService.GIFT_LIST_URL, r -> {
            JSONObject account = bySession(r.get("phpsessid"));
            if (account == null) {
                return fail(1004, "please log in");
            }
            Map<String, String> codes = codes(account);
            // do=recordlist pages the user's claimed gifts. page is 1-based, so page 2 with
            // pagesize 5 starts at index 5.
            if ("recordlist".equals(r.get("do"))) {
                int size = Integer.parseInt(r.get("pagesize"));
                return giftRecords(codes, (Integer.parseInt(r.get("page")) - 1) * size, size);
            }
            JSONArray list = new JSONArray();
            for (JSONObject gift : gifts.values()) {
                int total = gift.getInt("total");
                // remain is the percentage of codes still free, rounded down by integer division.
                // is_get is "1" when this uid already holds a code for the gift.
                list.put(giftRow(gift).put("remain", "" + (total - gift.getInt("given")) * 100 / total)
                        .put("is_get", codes.containsKey(gift.getString("id")) ? "1" : "0"));
            }
            return okData(list);
        });
        on(server, BaseService.GIFT_RECORD_URL, r -> {
            JSONObject account = bySession(r.get("phpsessid"));
            // Returns every claimed gift with its code, unpaged.
            return account == null ? fail(1004, "please log in") : giftRecords(codes(account), 0, Integer.MAX_VALUE);
        });
        on(server, BaseService.GIFT_GET_URL, r -> {
            JSONObject account = bySession(r.get("phpsessid"));
            JSONObject gift = gifts.get(r.get("gift_id"));
            if (account == null || gift == null) {
                return fail(1004, account == null ? "please log in" : "no such gift");
            }
            Map<String, String> codes = codes(account);
            // Checks in this order: a second claim by the same uid gives 1008 before stock is
            // looked at, then an empty gift gives 1009. For g2, a fifth uid after four claims gets
            // 1009.
            if (codes.containsKey(gift.getString("id"))) {
                return fail(1008, "you have already claimed this gift");
            }
            if (gift.getInt("given") >= gift.getInt("total")) {
                return fail(1009, "this gift is all gone");
            }
            gift.put("given", gift.getInt("given") + 1);
            // The code is the first 10 hex digits of an MD5 over the uid, the gift id and the
            // clock, in upper case.
            String code = md5(account.getString("uid") + gift.getString("id") + System.nanoTime()).substring(0, 10).toUpperCase();
            codes.put(gift.getString("id"), code);
            return ok(new JSONObject().put("key", code));
        });
        on(server, BaseService.ROLE_URL, r -> isEmpty(r.get("uid")) || isEmpty(r.get("event"))
                ? fail(1001, "uid and event are required") : ok(new JSONObject()));
        installHelp(server);
        for (String url : new String[]{BaseService.SDK_TRACK_URL, BaseService.EVENT_TRACK_URL, BaseService.EXCEPTION_URL,
                BaseService.ADJUST_URL, BaseService.BIND_GIFT_URL, BaseService.VN_REALNAME_URL}) {
            on(server, url, r -> ok(new JSONObject()));
        }
        on(server, BaseService.ORDER_URL, r -> {
            // Needs a non-empty uid and a session that bySession finds.
            if (isEmpty(r.get("uid")) || bySession(r.get("phpsessid")) == null) {
                return fail(1004, "please log in");
            }
            // Order ids are ZV plus the shared counter, for example ZV10005. pkey is the MD5 of
            // that id, and money echoes price, or is empty when none is sent.
            String orderId = "ZV" + ids.incrementAndGet();
            orders.put(orderId, new JSONObject().put("status", "0").put("productid", r.get("productid")));
            return ok(new JSONObject().put("orderID", orderId).put("pkey", md5(orderId)).put("productid", r.get("productid"))
                    .put("money", r.get("price") == null ? "" : r.get("price")));
        });
        on(server, BaseService.PAY_CHANNEL_URL, r -> {
            if (!orders.containsKey(r.get("orderID"))) {
                return fail(1005, "no such order");
            }
            // Google Play under id 1 is always offered. severalPayChannels adds a second Google
            // entry (classify 3), two web pages (classify 4) and Huawei (classify 5).
            JSONArray channels = new JSONArray().put(channel("1", "Google Play", "3"));
            if (severalPayChannels) {
                channels.put(channel("3", "Google Play", "3")).put(channel("5", "Web pay", "4"))
                        .put(channel("6", "Web pay 2", "4")).put(channel("7", "Huawei", "5"));
            }
            return okData(channels);
        });
        // the web-pay page the browser opens (unsigned): opening it pays the order, as a player paying on the site
        server.on(initData.getString("hpu"), r -> {
            JSONObject order = orders.get(r.get("orderID"));
            if (order == null) {
                return "No such order.";
            }
            // Answers plain text rather than JSON, and marks the order paid each time the page is
            // opened.
            order.put("status", "1");
            return "Order " + r.get("orderID") + " is paid.";
        });
        on(server, BaseService.ORDER_STATUS_URL, r -> {
            JSONObject order = orders.get(r.get("orderID"));
            return order == null ? fail(1005, "no such order") : ok(new JSONObject().put("status", order.getString("status")));
        });
        // Google and Huawei receipts share one handler; the captured url decides which request
        // field holds the receipt.
        for (final String url : new String[]{BaseService.GOOGLE_PAY_URL, BaseService.HUAWEI_PAY_URL}) {
            on(server, url, r -> {
                JSONObject order = orders.get(r.get("orderID"));
                if (order == null) {
                    return fail(1005, "no such order");
                }
                String receipt = r.get(url.equals(BaseService.GOOGLE_PAY_URL) ? "receipt" : "purchase_data");
                // A missing receipt, or a JSON receipt whose productId differs from the order's
                // product id, gives 1007.
                if (isEmpty(receipt) || !order.getString("productid").equals(new JSONObject(receipt).optString("productId"))) {
                    return fail(1007, "the receipt is not for this order");
                }
                // An order that is already paid can be paid again; its status just stays "1".
                order.put("status", "1");
                return ok(new JSONObject().put("orderID", r.get("orderID")));
            });
        }
    }

    /**
     * Customer service, per logged-in user (by session): the support address, issue types, the
     * user's issues (newest first; paged when pagesize is given; do=oldIssueList gives the closed
     * ones with their messages), adding an issue, an issue's messages (reading marks them read),
     * a reply, the rating that closes an issue, and the pictures of messages. "total" and
     * "unread_num" count the user's issues with unread support replies. Times are seconds in the
     * call centre's message lists and yyyy-MM-dd HH:mm:ss text elsewhere.
     */
    private static void installHelp(SdkServer server) {
        // Answers the support address as a one-element list, and only to a logged-in user.
        on(server, BaseService.SERVICE_EMAIL, r -> user(r) == null ? fail(1004, "please log in")
                : okData(new JSONArray().put(supportEmail)));
        // unread_num sits beside data at the top level of the answer.
        on(server, BaseService.ISSUE_TYPE_LIST, r -> user(r) == null ? fail(1004, "please log in")
                : okData(issueTypes).put("unread_num", unread(user(r))));
        on(server, BaseService.ISSUE_LIST, r -> {
            String uname = user(r);
            if (uname == null) {
                return fail(1004, "please log in");
            }
            // do=oldIssueList keeps only closed issues (state "2") and adds their messages, with
            // times in seconds. Any other value of do lists all of the user's issues.
            boolean closed = "oldIssueList".equals(r.get("do"));
            JSONArray list = new JSONArray();
            for (JSONObject issue : issuesOf(uname)) {
                if (!closed || "2".equals(issue.getString("state"))) {
                    // Copies only these keys from the stored issue, so uname, responses and the
                    // role fields stay out of the list; the two times are then turned into text.
                    JSONObject item = new JSONObject(issue, new String[]{"issue_id", "title", "type_name", "describe", "state", "user_read"})
                            .put("addtime", date(issue.getLong("addtime"))).put("updatetime", date(issue.getLong("updatetime")));
                    list.put(closed ? item.put("response", messages(issue, false)) : item);
                }
            }
            // Without pagesize, or with 0 or less, the whole list is returned.
            int size = r.get("pagesize") == null ? 0 : Integer.parseInt(r.get("pagesize"));
            if (size > 0) {
                // page defaults to 1. Page 2 with pagesize 10 takes items 10 to 19, and a page
                // past the end comes back empty.
                int from = (Integer.parseInt(r.get("page") == null ? "1" : r.get("page")) - 1) * size;
                JSONArray page = new JSONArray();
                for (int i = from; i < Math.min(from + size, list.length()); i++) {
                    page.put(list.get(i));
                }
                list = page;
            }
            return okData(list).put("total", "" + unread(uname));
        });
        on(server, BaseService.ISSUE_ADD, r -> {
            String uname = user(r);
            JSONObject type = null;
            // When type ids repeat, the last match wins.
            for (int i = 0; i < issueTypes.length(); i++) {
                if (issueTypes.getJSONObject(i).getString("type_id").equals(r.get("type_id"))) {
                    type = issueTypes.getJSONObject(i);
                }
            }
            // A missing login is reported first, as 1004; an unknown type or an empty description
            // then gives 1001.
            if (uname == null || type == null || isEmpty(r.get("describe"))) {
                return fail(uname == null ? 1004 : 1001, uname == null ? "please log in" : "type and description are required");
            }
            long now = System.currentTimeMillis() / 1000;
            String id = "" + ids.incrementAndGet();
            // An empty title becomes the type name. A new issue starts open (state "0") and read.
            // The uploaded file, if any, is stored and linked in img.
            JSONObject issue = new JSONObject().put("issue_id", id).put("uname", uname).put("type_id", r.get("type_id"))
                    .put("type_name", type.getString("name")).put("title", isEmpty(r.get("title")) ? type.getString("name") : r.get("title"))
                    .put("describe", r.get("describe")).put("serverid", r.get("serverid")).put("role_id", r.get("role_id"))
                    .put("role_name", r.get("role_name")).put("img", picture(r)).put("addtime", now).put("updatetime", now)
                    .put("state", "0").put("user_read", "1").put("responses", new JSONArray());
            // Appended at the end, so the stored list stays oldest first.
            issues.computeIfAbsent(uname, k -> new ArrayList<>()).add(issue);
            return new JSONObject().put("code", 200).put("message", "Your issue has been submitted").put("data", new JSONObject().put("issue_id", id));
        });
        on(server, BaseService.ISSUE_RESPONSE_LIST, r -> {
            JSONObject issue = issue(r);
            // Marks the issue read before listing, and lists message times as text.
            return issue == null ? fail(1009, "no such issue") : okData(messages(issue.put("user_read", "1"), true));
        });
        on(server, BaseService.ISSUE_RESPONSE, r -> {
            JSONObject issue = issue(r);
            if (issue == null) {
                return fail(1009, "no such issue");
            }
            String img = picture(r);
            // With no content and no file this acts as a refresh: nothing is added, the issue is
            // marked read and the message is "ok".
            if (!isEmpty(r.get("content")) || !isEmpty(img)) {
                // A closed issue takes no new messages (1010), but a refresh of it is still
                // answered.
                if ("2".equals(issue.getString("state"))) {
                    return fail(1010, "this issue is closed");
                }
                long now = System.currentTimeMillis() / 1000;
                issue.getJSONArray("responses").put(new JSONObject().put("from_type", "1").put("content", r.get("content"))
                        .put("addtime", now).put("img", img));
                // A user message (from_type "1") puts the issue back to open, state "0", even
                // after support has answered it.
                issue.put("state", "0").put("updatetime", now);
            }
            issue.put("user_read", "1");
            return okData(messages(issue, false)).put("user_head", "").put("total", "" + unread(issue.getString("uname")))
                    .put("message", isEmpty(r.get("content")) && isEmpty(img) ? "ok" : "Your reply has been sent");
        });
        on(server, BaseService.ISSUE_DEAL, r -> {
            JSONObject issue = issue(r);
            // score must be one digit from 1 to 5. A missing score, "0" or "10" all become 0 and
            // fail.
            int score = r.get("score") == null || !r.get("score").matches("[1-5]") ? 0 : Integer.parseInt(r.get("score"));
            if (issue == null || score == 0) {
                return fail(1001, issue == null ? "no such issue" : "score must be 1 to 5");
            }
            // State "2" closes the issue; after that, replies are refused and the issue shows
            // under oldIssueList.
            issue.put("state", "2").put("score", score);
            return new JSONObject().put("code", 200).put("message", "Thank you for your rating");
        });
        // Unsigned, like the web-pay page. Answers the stored bytes, or a 404 JSON for an unknown
        // id.
        server.on("/help/picture", r -> pictures.containsKey(r.get("id")) ? pictures.get(r.get("id")) : fail(404, "no such picture"));
    }

    /** The logged-in user's name (by session and uname), or null. */
    private static String user(SdkServer.Request r) {
        // The session must belong to an account whose stored uname equals the uname sent. For a
        // bound third-party login, that stored name is still the original account's name.
        JSONObject account = bySession(r.get("phpsessid"));
        return account == null || !account.optString("uname").equals(r.get("uname")) ? null : account.optString("uname");
    }

    private static JSONObject issue(SdkServer.Request r) throws Exception {
        String uname = user(r);
        // Only the caller's own issues are searched, so another user's issue id gives null.
        for (JSONObject issue : uname == null ? new ArrayList<JSONObject>() : issuesOf(uname)) {
            if (issue.getString("issue_id").equals(r.get("issue_id"))) {
                return issue;
            }
        }
        return null;
    }

    /** The stored issues of a user, newest first. */
    public static synchronized List<JSONObject> issuesOf(String uname) {
        // Copies before reversing, so the stored list keeps its order. The issue objects
        // themselves are shared, and handlers change them in place.
        List<JSONObject> list = new ArrayList<>(issues.getOrDefault(uname, new ArrayList<>()));
        Collections.reverse(list);
        return list;
    }

    /** Support answers an issue (a test's own call): the message, at addtime (seconds), with a picture if asked. */
    public static synchronized void supportReply(String issueId, String content, long addtime, boolean withPicture) throws Exception {
        // Searches every user's issues. Issue ids come from the shared counter, so at most one
        // issue matches.
        for (List<JSONObject> list : issues.values()) {
            for (JSONObject issue : list) {
                if (issue.getString("issue_id").equals(issueId)) {
                    String img = "";
                    if (withPicture) {
                        // A 4x4 PNG of default black pixels, stored like an upload and linked in
                        // img.
                        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
                        ByteArrayOutputStream png = new ByteArrayOutputStream();
                        ImageIO.write(image, "png", png);
                        img = storePicture(png.toByteArray());
                    }
                    issue.getJSONArray("responses").put(new JSONObject().put("from_type", "2").put("content", content)
                            .put("addtime", addtime).put("img", img));
                    // Marks the issue answered (state "1") and unread ("0"), and unread counts it
                    // until the user opens it or replies. updatetime keeps the later time, so an
                    // older addtime does not move it back.
                    issue.put("state", "1").put("user_read", "0").put("updatetime", Math.max(addtime, issue.getLong("updatetime")));
                }
            }
        }
    }

    private static String picture(SdkServer.Request r) {
        // Takes the multipart part named file; no part means an empty img.
        byte[] file = r.files.get("file");
        return file == null ? "" : storePicture(file);
    }

    private static String storePicture(byte[] png) {
        String id = "" + ids.incrementAndGet();
        pictures.put(id, png);
        // The link is COMMON_URL plus the picture path and id, which the /help/picture handler
        // serves.
        return BaseService.COMMON_URL + "/help/picture?id=" + id;
    }

    private static int unread(String uname) throws Exception {
        int n = 0;
        for (JSONObject issue : issuesOf(uname)) {
            // user_read is "0" only after supportReply. ISSUE_ADD, ISSUE_RESPONSE_LIST and
            // ISSUE_RESPONSE set it back to "1".
            n += "0".equals(issue.getString("user_read")) ? 1 : 0;
        }
        return n;
    }

    /** An issue's messages in the order they came; times as text when asked. */
    private static JSONArray messages(JSONObject issue, boolean dates) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray responses = issue.getJSONArray("responses");
        for (int i = 0; i < responses.length(); i++) {
            JSONObject m = responses.getJSONObject(i);
            // Each message is copied through its text form, so rewriting addtime and adding
            // user_head leave the stored message alone. Without dates, addtime is the seconds as a
            // string.
            list.put(new JSONObject(m.toString()).put("addtime", dates ? date(m.getLong("addtime")) : "" + m.getLong("addtime"))
                    .put("user_head", ""));
        }
        return list;
    }

    private static String date(long seconds) {
        // Formats in the JVM's default time zone, since no zone is set on the format.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000));
    }

    private static JSONObject okData(JSONArray data) throws Exception {
        return new JSONObject().put("code", 200).put("message", "ok").put("data", data);
    }

    private static synchronized JSONObject account(String uid, String uname, String pwd, String type) throws Exception {
        // Stored under uname, this replaces any account already kept under that name.
        JSONObject account = new JSONObject().put("uid", uid).put("uname", uname).put("pwd", pwd).put("type", type);
        accounts.put(uname, account);
        return account;
    }

    private static void gift(String id, String name, String remark, int total, int given) throws Exception {
        gifts.put(id, new JSONObject().put("id", id).put("name", name).put("remark", remark)
                .put("limit_usetime", "2030-12-31").put("total", total).put("given", given));
    }

    private static JSONObject giftRow(JSONObject gift) throws Exception {
        return new JSONObject().put("id", gift.getString("id")).put("name", gift.getString("name"))
                .put("remark", gift.getString("remark")).put("limit_usetime", gift.getString("limit_usetime")).put("icon", "");
    }

    private static Map<String, String> codes(JSONObject account) throws Exception {
        // Each uid gets its map on first use, so a user with no claims has an empty one from then
        // on.
        return giftCodes.computeIfAbsent(account.getString("uid"), k -> new LinkedHashMap<>());
    }

    /** The claimed gifts with their codes, from index from, at most size of them. */
    private static JSONObject giftRecords(Map<String, String> codes, int from, int size) throws Exception {
        JSONArray list = new JSONArray();
        int i = 0;
        for (Map.Entry<String, String> e : codes.entrySet()) {
            // i counts every claimed entry, so the first from entries are skipped. from 5 with
            // size 5 gives the 6th to 10th claims.
            if (i++ >= from && list.length() < size) {
                list.put(giftRow(gifts.get(e.getKey())).put("key", e.getValue()));
            }
        }
        return okData(list);
    }

    /** Sends a code to the address in field; with bound, only to the address bound under that key. */
    private static JSONObject sendCode(SdkServer.Request r, String field, String bound) throws Exception {
        JSONObject account = accounts.get(r.get("uname"));
        String address = r.get(field);
        // Fails with 1009 for an unknown account, for an empty address, or, when unbinding, for an
        // address other than the bound one.
        if (account == null || isEmpty(address) || (bound != null && !address.equals(account.optString(bound)))) {
            return fail(1009, account == null ? "no such account" : "this address can't get a code");
        }
        // A six-digit code, zero-padded, so 42 becomes "000042". A new code for the same address
        // replaces the old one.
        outbox.put(address, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        return ok(new JSONObject()).put("message", "a code was sent to " + address);
    }

    /** With the code sent to the address in field, sets the account's key to value. */
    private static JSONObject bindWithCode(SdkServer.Request r, String field, String key, String value) throws Exception {
        JSONObject account = accounts.get(r.get("uname"));
        String address = r.get(field);
        // A missing code turns into the string "null", which never equals a stored six-digit code.
        if (account == null || isEmpty(address) || !String.valueOf(r.get("code")).equals(outbox.get(address))) {
            return fail(1010, "the verification code is wrong");
        }
        // The code is removed once used, so it works for one bind only.
        outbox.remove(address);
        account.put(key, value);
        return ok(new JSONObject());
    }

    private static JSONObject bySession(String sessionId) {
        for (JSONObject account : accounts.values()) {
            // An empty or missing session id never matches, even against accounts that have none
            // set. With one account under two names, the first one found is returned.
            if (!isEmpty(sessionId) && sessionId.equals(account.optString("sessionid"))) {
                return account;
            }
        }
        return null;
    }

    private static JSONObject session(JSONObject account, String reg) throws Exception {
        // A fresh id on each call, built from the uid and the clock, replacing any earlier one.
        account.put("sessionid", md5(account.getString("uid") + System.nanoTime()));
        // Also hands the new uid and session id to SgEndpoints.issueSession.
        SgEndpoints.issueSession(account.getString("uid"), account.getString("sessionid"));
        // a visitor account counts as upgraded (bound) once a third-party account is bound to it
        boolean upgraded = !"2".equals(account.getString("type")) || account.has("bind");
        // The answer is a copy of the stored account, pwd and sessionid included, with upgrade and
        // reg added. Types "1" and "3" always report upgrade "1".
        return new JSONObject(account.toString()).put("upgrade", upgraded ? "1" : "0").put("reg", reg);
    }

    private static void on(SdkServer server, String url, SdkServer.Endpoint endpoint) {
        // Routes on the path of the URL only; the scheme, host and query of the BaseService
        // constant play no part.
        server.on(URI.create(url).getPath(), r -> {
            String key = APP_KEYS.get(r.get("appid"));
            // The server's now is the clock plus clockSkew, so a test can make the client's time
            // look off.
            long now = System.currentTimeMillis() / 1000 + clockSkew;
            long time;
            try {
                time = Long.parseLong(r.get("time"));
            } catch (Exception e) {
                // A missing or non-numeric time becomes half of Long.MIN_VALUE. That is far enough
                // in the past to fail the window, yet now - time cannot overflow.
                time = Long.MIN_VALUE / 2;
            }
            // The time must be within 600 seconds either way: with now 1000, time 400 passes and
            // 399 fails. The sign is the MD5 of the app key and the time text exactly as sent, and
            // an unknown appid fails here too.
            if (key == null || Math.abs(now - time) > 600 || !md5(key + r.get("time")).equals(r.get("sign"))) {
                // Puts the server's now in data.time for the client to re-sign with; the handler
                // does not run.
                return new JSONObject().put("code", TwHttpRequest.SIGN_ERROR).put("msg", "sign error").put("data", new JSONObject().put("time", now));
            }
            // Handlers run one at a time under the class lock, the same lock the static
            // synchronized methods take.
            synchronized (ChannelEndpoints.class) {
                return endpoint.answer(r);
            }
        });
    }

    private static JSONObject channel(String id, String name, String classify) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("p_classify_id", classify);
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
            // String.valueOf makes a null text hash as "null".
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zeros, so %032x pads the hex back out to 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
