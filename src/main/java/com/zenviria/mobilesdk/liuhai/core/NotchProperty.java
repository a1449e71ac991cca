package com.zenviria.mobilesdk.liuhai.core;

/**
 * Whether the screen has a notch (display cutout) and how far it reaches into the top edge, in px.
 */
public class NotchProperty {
    private boolean notch;
    private int notchHeight;

    public boolean isNotch() {
        return notch;
    }

    public void setNotch(boolean notch) {
        this.notch = notch;
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public void setNotchHeight(int notchHeight) {
        this.notchHeight = notchHeight;
    }
}
