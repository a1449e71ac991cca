/*
 * Holds the confirmed user's identity and profile fields as plain values, set one by one.
 */
package com.cynevel.sdk.plugin.user;

/**
 * The logged-in user as the SDK server confirmed it.
 */
public class UserInfos {

    private String userId;
    private String token;
    private String userName;
    /**
     * nickName and avatarUrl can be set but are read only by toString.
     */
    private String nickName;
    private String avatarUrl;
    /**
     * Stored as given, like every field here; no setter checks its input.
     */
    private String cid;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * Leaves the token out of the text, while the other five fields are printed.
     */
    @Override
    public String toString() {
        return "UserInfos{userId=" + userId + ", userName=" + userName + ", nickName=" + nickName
                + ", avatarUrl=" + avatarUrl + ", cid=" + cid + "}";
    }
}
