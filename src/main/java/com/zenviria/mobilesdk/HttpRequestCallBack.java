/*
 * Callback that receives the raw response text of an HTTP request.
 */
package com.zenviria.mobilesdk;

public interface HttpRequestCallBack {
    void httpRequestCallBackListener(String responseResult);
}
