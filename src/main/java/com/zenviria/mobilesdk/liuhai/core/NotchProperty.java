package com.zenviria.mobilesdk.liuhai.core;

/**
 * The notch (display cutout) of the screen, handed to OnNotchCallBack once the window has insets.
 */
public class NotchProperty {
}
