/*
 * Holds the SDK version as a single compile-time string constant.
 */
package com.cynevel.sdk;

/**
 * SDK版本号
 */
public class Version {
    public static final String VER = "1.0.9";
}
