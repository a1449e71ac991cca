/*
 * Joins Volley's success and error listener interfaces, typed for JSONObject, so a single object
 * receives both outcomes of one request.
 */
package com.ixderia.sgsdkproject.sgtool.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Answer of VolleyRequest.sendPostJsonObjectRequest: the body as JSON, or the error (a body that
 * is not JSON comes as a ParseError).
 */
public interface IJsonObjectHttpListener extends Response.Listener<JSONObject>, Response.ErrorListener {

    @Override
    void onResponse(JSONObject response);

    @Override
    void onErrorResponse(VolleyError error);
}
