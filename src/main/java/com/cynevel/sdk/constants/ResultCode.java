/*
 * Maps a numeric result code to a fixed message, the codes being the ones IPayCallBack reports.
 */
package com.cynevel.sdk.constants;

/**
 * Messages of the SDK's result codes.
 */
public class ResultCode {

    public static String getMessage(int code) {
        switch (code) {
            case 104:
                return "payPlugin 未成功初始化";
            case 301:
                return "支付成功";
            case 302:
                return "支付失败";
            case 303:
                return "取消支付";
            case 307:
                return "计费点不允许蜗牛支付";
            // Any other code still yields a message, ending with the code in brackets, so 500
            // gives a text that ends in (500).
            default:
                return "未知错误(" + code + ")";
        }
    }
}
