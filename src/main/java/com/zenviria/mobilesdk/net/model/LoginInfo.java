/*
 * Bean of two Strings, u and p, with plain getters and setters. It is Serializable, so an entry
 * can be stored through Java serialization.
 */
package com.zenviria.mobilesdk.net.model;

import java.io.Serializable;

/**
 * One entry of the login history: account and password.
 */
public class LoginInfo implements Serializable {
    private String u;
    private String p;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }
}
