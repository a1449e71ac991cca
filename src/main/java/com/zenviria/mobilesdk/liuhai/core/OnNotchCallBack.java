/*
 * Single-method listener that receives the screen's NotchProperty once it is known.
 */
package com.zenviria.mobilesdk.liuhai.core;

/**
 * Answer of NotchTools: the notch of the screen once the window is laid out.
 */
public interface OnNotchCallBack {
    void onNotchPropertyCallback(NotchProperty notchProperty);
}
