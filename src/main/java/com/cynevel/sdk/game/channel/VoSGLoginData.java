/*
 * Holds the fields of a login check's answer as public strings, plus the raw retExt object.
 */
package com.cynevel.sdk.game.channel;

import org.json.JSONObject;

/**
 * The login check's answer (data of ThreeLogin/index).
 */
public class VoSGLoginData {

    public String mid;
    public String token;
    public String username;
    public String pwd;
    public String cid;
    public String cname;
    public String chead;
    public JSONObject retExtJSON;

    /**
     * Leaves token and pwd out of the text.
     */
    @Override
    public String toString() {
        return "VoSGLoginData{mid=" + mid + ", username=" + username + ", cid=" + cid + ", cname=" + cname
                + ", chead=" + chead + ", retExt=" + retExtJSON + "}";
    }
}
