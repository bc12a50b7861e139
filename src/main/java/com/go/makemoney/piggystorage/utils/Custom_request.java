package com.go.makemoney.piggystorage.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts its params as a form with the stored token in a "rendom" header, and hands the listener
 * {"data": the reply body, "headers": the reply headers, names in lower case}.
 */
public class Custom_request extends Request<JSONObject> {
    private final Map<String, String> params;
    private final Response.Listener<JSONObject> listener;

    public Custom_request(int method, String url, Map<String, String> params,
                          Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (TokenHandler.getToken() != null) {
            headers.put("rendom", TokenHandler.getToken());
        }
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject headers = new JSONObject();
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                headers.put(header.getKey().toLowerCase(Locale.ROOT), header.getValue());
            }
            JSONObject result = new JSONObject();
            result.put("data", new JSONObject(new String(response.data, StandardCharsets.UTF_8)));
            result.put("headers", headers);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
