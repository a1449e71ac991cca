package com.zenviria.mobilesdk.eventbus;

/**
 * Event carrying a single string payload, which may be null.
 */
public class TwGetEventNotify {
    private String mMsg;

    /**
     * @param msg 事件需要传的参数信息
     */
    public TwGetEventNotify(String msg) {
        this.mMsg = msg;
    }

    /**
     * 获得参数信息
     * @return 参数信息
     */
    public String getMsg() {
        return mMsg;
    }
}
