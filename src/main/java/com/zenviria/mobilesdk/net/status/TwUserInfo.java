/*
 * Keeps the current user's identity in one lazily made instance; CommService reads the user name
 * from it for the uname parameter. The setters store values as given, except setLoginType, which
 * turns null into "". So getLoginType never returns null, while uid, userName and token stay null
 * until set. thirdUid and callbackType can be set but have no getter here.
 */
package com.zenviria.mobilesdk.net.status;

/**
 * The logged-in user, handed to the game in onLoginResult / onAccountUpgrade.
 */
public class TwUserInfo {
    /**
     * The instance is created on the first getInstance call and never replaced, so all callers
     * share the same fields.
     */
    private static TwUserInfo instance;
    private String uid;
    private String userName;
    private String token;
    /**
     * loginType, upgrade and createAccount start as "" rather than null.
     */
    private String loginType = "";
    private String upgrade = "";
    private String createAccount = "";
    private String thirdUid;
    private String callbackType;

    public static TwUserInfo getInstance() {
        if (instance == null) {
            instance = new TwUserInfo();
        }
        return instance;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        // A null login type is stored as "", so callers can compare it without a null check.
        this.loginType = loginType == null ? "" : loginType;
    }

    public String getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    public String getCreateAccount() {
        return createAccount;
    }

    public void setCreateAccount(String createAccount) {
        this.createAccount = createAccount;
    }

    public void setThirdUid(String thirdUid) {
        this.thirdUid = thirdUid;
    }

    public void setCallbackType(String callbackType) {
        this.callbackType = callbackType;
    }
}
