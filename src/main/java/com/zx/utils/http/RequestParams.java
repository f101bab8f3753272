package com.zx.utils.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chained builder of a request's fields. Each value keeps its JSON type: an int stays an integer,
 * a float a number, a String a string and a JSONArray an array.
 */
public class RequestParams {

    private JSONObject params = new JSONObject();

    public static RequestParams init() {
        return new RequestParams();
    }

    /**
     * A second add with the same key replaces the first value.
     */
    public RequestParams add(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public JSONObject end() {
        return params;
    }
}
