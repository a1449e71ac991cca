/*
 * Tells whether a string array holds a value by equals; a null array and a null value both give
 * false.
 */
package com.cynevel.sdk.utils;

public class Arrays {

    public static boolean contain(String[] array, String value) {
        if (array != null) {
            for (String item : array) {
                if (item != null && item.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
