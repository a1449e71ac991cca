/*
 * Joins Volley's success and error listener interfaces, typed for String, so VolleyRequest can
 * pass one object in both roles.
 */
package com.ixderia.sgsdkproject.sgtool.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Answer of VolleyRequest.sendPostStringRequest: the body as text, or the error.
 */
public interface IStringHttpListener extends Response.Listener<String>, Response.ErrorListener {

    @Override
    void onResponse(String response);

    @Override
    void onErrorResponse(VolleyError error);
}
