package com.cynevel.sdk.utils;

/**
 * App usage time. The game activity only declares a field of this type and never fills it.
 */
public class AppUsageTime {
}
