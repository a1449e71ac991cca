/*
 * Holds this bridge's version label as one public compile-time constant.
 */
package com.ixnora.bridge;

public class Version {
    public static final String VER = "v2.5";
}
