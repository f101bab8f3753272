/*
 * Turns JSON text and org.json values into instances of a caller-supplied class with Gson, and
 * offers static helpers that read, build and write org.json values. Parsers either return the
 * result or deliver it through one of the nested callback interfaces. Most array parsers skip
 * elements that fail instead of aborting. The helpers catch JSONException, print it and return
 * null or a default. No state is shared between calls, and each parse builds its own Gson
 * instance.
 */
package com.zx.utils.json;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json 类
 * 
 * @param <T>
 */
public class JsonParseUtils<T> {

    /**
     * Returns a new raw-typed instance on every call with nothing cached, so the element type is
     * checked only through the Class argument passed to each parse method.
     */
    public static JsonParseUtils getInstance() {
        return new JsonParseUtils();
    }

    /**
     * Single-result callback; some callers hand it null when Gson rejects the input.
     */
    public interface OnJsonParseCallBack<T> {
        public void onSuccess(T t);
    }

    public interface OnJsonArrayParseCallBack<T> {
        public void onSuccess(List<T> t);
    }

    /**
     * onUpdate receives each parsed item and returns the value to keep, so a caller can adjust or
     * replace items before they are collected; onSuccess receives the collected list.
     */
    public interface OnJsonParseRefress<T> {
        public T onUpdate(T t);

        public void onSuccess(List<T> t);
    }

    /**
     * Like OnJsonParseCallBack, but with onFail for a null input or a null parse result.
     */
    public interface OnJsonParseCallBack2<T> {
        public void onSuccess(T t);

        public void onFail();
    }

    /**
     * List callback whose parse methods call onFail instead of onSuccess when no item was
     * collected.
     */
    public interface OnJsonArrayParseCallBack2<T> {
        public void onSuccess(List<T> t);

        public void onFail();
    }

    /**
     * Combines per-item onUpdate with onFail for the case where nothing was collected.
     */
    public interface OnJsonParseRefress2<T> {
        public T onUpdate(T t);

        public void onSuccess(List<T> t);

        public void onFail();
    }

    /**
     * Same shape as OnJsonParseRefress2, but parseJsonArrayByVersion drops any item for which
     * onUpdate returns null.
     */
    public interface OnJsonArrayParseCallBack3<T> {
        public T onUpdate(T t);

        public void onSuccess(List<T> t);

        public void onFail();
    }

    /**
     * Parses each object element into clazz and passes it through onUpdate, keeping only non-null
     * results, then reports success or failure once at the end.
     */
    public void parseJsonArrayByVersion(JSONArray jsonArray, Class<T> clazz, OnJsonArrayParseCallBack3<T> parseCallBack3) {
        List<T> list = new ArrayList();
        int count;
        JSONObject obj;
        Gson gson;
        // JSONArray.isNull(0) is true for an empty array and when the first element is JSON null,
        // so in both cases the loop is skipped and onFail follows.
        if (jsonArray != null && !jsonArray.isNull(0)) {
            count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                try {
                    // getJSONObject throws JSONException for a non-object element such as a
                    // number; the outer catch skips that element and the loop continues.
                    obj = jsonArray.getJSONObject(i);
                    if (obj != null && obj.toString().length() > 0) {
                        String result = obj.toString();
                        if (!TextUtils.isEmpty(result)) {
                            // This catch covers Gson failures and exceptions thrown by onUpdate
                            // alike; the failing index is logged and only that element is lost.
                            try {
                                gson = new Gson();
                                T t = gson.fromJson(result, clazz);
                                // A null from onUpdate leaves the item out of the list.
                                t = parseCallBack3.onUpdate(t);
                                if (t != null) {
                                    list.add(t);
                                }
                            } catch (Exception e) {
                                Log.d("parseJson", "i=" + i);
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        // Success needs at least one kept item. For example, [{...}, 5, {...}] keeps two items and
        // calls onSuccess; [5] keeps none and calls onFail.
        if (!list.isEmpty()) {

            parseCallBack3.onSuccess(list);
        } else {
            parseCallBack3.onFail();
        }
    }

    /**
     * jsonarry解析
     */
    public List<T> parseJson(JSONArray jsonArray, Class<T> clazz) {
        List<T> list = new ArrayList();
        int count = jsonArray.length();

        for (int i = 0; i < count; i++) {
            JSONObject obj = null;
            try {
                obj = jsonArray.getJSONObject(i);
                Gson gson = new Gson();
                T t = gson.fromJson(obj.toString(), clazz);
                list.add(t);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Returns null for a null object; otherwise any Gson exception propagates.
     */
    public T parseJson(JSONObject jsonObject, Class<T> clazz) {
        if (jsonObject != null && jsonObject.toString().length() > 0) {
            Gson gson = new Gson();
            return gson.fromJson(jsonObject.toString(), clazz);
        }
        return null;
    }

    /**
     * Accepts only text for a JSON object: array text or invalid text makes the JSONObject
     * constructor throw, and the method then returns null.
     */
    public T parseJson(String jsonStr, Class<T> clazz) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Gson gson = new Gson();
            return gson.fromJson(jsonObject.toString(), clazz);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Always calls onSuccess, even with an empty list. Elements that are not objects or fail in
     * Gson are skipped. A null array is not guarded.
     */
    public void parseJson(JSONArray jsonArray, Class<T> clazz, OnJsonArrayParseCallBack parseCallBack) {
        List<T> list = new ArrayList();
        int count = jsonArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject obj = null;
            try {
                obj = jsonArray.getJSONObject(i);
                if (obj != null && obj.toString().length() > 0) {
                    String result = obj.toString();
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            Gson gson = new Gson();
                            T t = gson.fromJson(result, clazz);

                            list.add(t);
                        } catch (Exception e) {
                            Log.d("parseJson", "i=" + i);
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        parseCallBack.onSuccess(list);

    }

    /**
     * Same per-element rules as parseJsonArrayByVersion without onUpdate: onSuccess receives a
     * non-empty list, and onFail is called when the array is empty, starts with null, or yields no
     * item.
     */
    public void parseJsonArray(JSONArray jsonArray, Class<T> clazz, OnJsonArrayParseCallBack2 parseCallBack2) {

        List<T> list = new ArrayList();
        int count;
        JSONObject obj;
        Gson gson;
        if (jsonArray != null && !jsonArray.isNull(0)) {
            count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                try {
                    obj = jsonArray.getJSONObject(i);
                    if (obj != null && obj.toString().length() > 0) {
                        String result = obj.toString();
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                gson = new Gson();
                                T t = gson.fromJson(result, clazz);
                                list.add(t);
                            } catch (Exception e) {
                                Log.d("parseJson", "i=" + i);
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        if (!list.isEmpty()) {

            parseCallBack2.onSuccess(list);
        } else {
            parseCallBack2.onFail();
        }
    }

    /**
     * Runs each parsed item through onUpdate before collecting it and reports onSuccess or onFail
     * depending on whether the list is empty.
     */
    public void parseJsonArray(JSONArray jsonArray, Class<T> clazz, OnJsonParseRefress2 parseRefress2) {

        List<T> list = new ArrayList();
        int count;
        JSONObject obj;
        Gson gson;
        if (jsonArray != null && !jsonArray.isNull(0)) {
            count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                try {
                    obj = jsonArray.getJSONObject(i);
                    if (obj != null && obj.toString().length() > 0) {
                        String result = obj.toString();
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                gson = new Gson();
                                T t = gson.fromJson(result, clazz);
                                // Unlike parseJsonArrayByVersion, a null returned here is added to
                                // the list and counts toward a non-empty result.
                                t = (T) parseRefress2.onUpdate(t);
                                list.add(t);
                            } catch (Exception e) {
                                Log.d("parseJson", "i=" + i);
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        if (!list.isEmpty()) {

            parseRefress2.onSuccess(list);
        } else {
            parseRefress2.onFail();
        }

    }

    /**
     * Only onUpdate of parseRefress is used; the updated value goes to parseCallBack.onSuccess. A
     * null object or null Gson result calls onFail, and Gson exceptions are not caught.
     */
    public void parseJson2(JSONObject jsonObject, Class<T> clazz, OnJsonParseRefress parseRefress, OnJsonParseCallBack2 parseCallBack) {
        if (jsonObject != null) {
            Gson gson = new Gson();
            T t = gson.fromJson(jsonObject.toString(), clazz);
            if (t != null) {
                t = (T) parseRefress.onUpdate(t);
                parseCallBack.onSuccess(t);
            } else {
                parseCallBack.onFail();
            }

        } else {
            parseCallBack.onFail();
        }
    }

    /**
     * Same as the overload above without the update step.
     */
    public void parseJson2(JSONObject jsonObject, Class<T> clazz, OnJsonParseCallBack2 parseCallBack) {
        if (jsonObject != null) {
            Gson gson = new Gson();
            T t = gson.fromJson(jsonObject.toString(), clazz);
            if (t != null) {
                parseCallBack.onSuccess(t);
            } else {
                parseCallBack.onFail();
            }

        } else {
            parseCallBack.onFail();
        }
    }

    /**
     * Collects updated items like parseJsonArray with OnJsonParseRefress2, but always ends with
     * onSuccess, possibly with an empty list, and a null array is not guarded.
     */
    public void parseJson(JSONArray jsonArray, Class<T> clazz, OnJsonParseRefress parseRefress) {
        List<T> list = new ArrayList();
        int count = jsonArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject obj = null;
            try {
                obj = jsonArray.getJSONObject(i);
                if (obj != null && obj.toString().length() > 0) {
                    String result = obj.toString();
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            Gson gson = new Gson();
                            T t = gson.fromJson(result, clazz);
                            t = (T) parseRefress.onUpdate(t);
                            list.add(t);
                        } catch (Exception e) {
                            Log.d("parseJson", "i=" + i);
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        parseRefress.onSuccess(list);

    }

    /**
     * Parses the object and passes the result to onUpdate. Exceptions from Gson or onUpdate are
     * printed and swallowed, and no other callback method is invoked.
     */
    public void parseJson(JSONObject jsonObject, Class<T> clazz, OnJsonParseRefress parseRefress) {

        if (jsonObject != null && jsonObject.toString().length() > 0) {
            String result = jsonObject.toString();
            if (!TextUtils.isEmpty(result)) {
                try {
                    Gson gson = new Gson();
                    T t = gson.fromJson(result, clazz);
                    t = (T) parseRefress.onUpdate(t);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Keeps only non-empty String elements; opt returns other types, such as Integer, which become
     * null and are skipped. For example, ["a", "", 3, "b"] yields ["a", "b"] and onSuccess, while
     * [3] yields onFail.
     */
    public void parseJson(JSONArray jsonArray, OnJsonArrayParseCallBack2<String> parseCallBack2) {
        List<String> list = new ArrayList();
        if (jsonArray != null && !jsonArray.isNull(0)) {
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                String result = jsonArray.opt(i) instanceof String ? (String) jsonArray.opt(i) : null;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        list.add(result);
                    } catch (Exception e) {
                        Log.d("parseJson", "i=" + i);
                        e.printStackTrace();
                    }
                }

            }

        }
        if (!list.isEmpty()) {
            parseCallBack2.onSuccess(list);

        } else {
            parseCallBack2.onFail();
        }

    }

    /**
     * getJSONArray turns empty or null text into an empty array, which leads to onSuccess with an
     * empty list. Invalid text returns null, and the method returns without invoking the callback.
     */
    public void parseJson(String jsonStr, Class<T> clazz, OnJsonArrayParseCallBack parseCallBack) {
        List<T> list = new ArrayList();

        JSONArray jsonArray = getJSONArray(jsonStr);
        if (jsonArray == null) {
            return;
        }
        int count = jsonArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject obj = null;
            try {
                obj = jsonArray.getJSONObject(i);
                if (obj != null && obj.toString().length() > 0) {
                    String result = obj.toString();
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            Gson gson = new Gson();
                            T t = gson.fromJson(result, clazz);

                            list.add(t);
                        } catch (Exception e) {
                            Log.d("parseJson", "i=" + i);
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        parseCallBack.onSuccess(list);

    }

    /**
     * A JsonSyntaxException from Gson results in onSuccess(null). Only that exception is caught,
     * so a null object fails at toString() and the failure reaches the caller.
     */
    public void parseJson(JSONObject jsonObject, Class<T> clazz, OnJsonParseCallBack parseCallBack) {
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(jsonObject.toString(), clazz);
        } catch (JsonSyntaxException e) {
            t = null;
        }
        parseCallBack.onSuccess(t);
    }

    /**
     * Invalid or non-object text is caught as JSONException, and in that case no callback method
     * is invoked.
     */
    public void parseJson(String jsonStr, Class<T> clazz, OnJsonParseCallBack parseCallBack) {

        try {
            JSONObject obj = new JSONObject(jsonStr);
            Gson gson = new Gson();
            T t = gson.fromJson(obj.toString(), clazz);
            parseCallBack.onSuccess(t);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the key is missing or holds JSON null. Otherwise optString converts the
     * value to text, so a stored 5 comes back as "5".
     */
    public static String getString(JSONObject jsonObject, String key) {

        if (jsonObject.isNull(key)) {
            return "";
        } else {
            return jsonObject.optString(key);
        }

    }

    public static int getInt(JSONObject jsonObject, String key) {

        // optInt returns 0 for a missing key or a value it cannot coerce, and converts numeric
        // strings, so "12" gives 12.
        Integer value = jsonObject.optInt(key);
        if (value == null) {
            return 0;
        } else {
            return value.intValue();
        }
    }

    public static long getLong(JSONObject jsonObject, String key) {

        // Same defaulting as getInt: 0 when the key is missing or the value cannot be coerced to a
        // long.
        return jsonObject.optLong(key);

    }

    /**
     * Returns null when the text is not a valid JSON object.
     */
    public static JSONObject getJSONObject(String jsonStr) {
        try {
            return new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONObject getJSONObject() {

        return new JSONObject();
    }

    /**
     * Empty or null text gives a new empty array rather than null; only text that fails to parse
     * returns null.
     */
    public static JSONArray getJSONArray(String jsonArrayStr) {
        try {

            if (TextUtils.isEmpty(jsonArrayStr)) {
                return new JSONArray();
            } else {
                return new JSONArray(jsonArrayStr);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the key is missing or its value is not an object; the jsonObject argument
     * is not null-checked.
     */
    public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getJSONObject(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null if the text is not an object or the key does not hold an object.
     */
    public static JSONObject getJSONObject(String jsonStr, String key) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            return jsonObject.getJSONObject(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when index 0 is null or absent, which includes an empty array. Otherwise the
     * element at position is returned, and a non-object or out-of-range position is caught and
     * also gives null.
     */
    public static JSONObject getJSONObject(JSONArray jsonArray, int position) {

        try {
            if (!jsonArray.isNull(0)) {
                return jsonArray.getJSONObject(position);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the same object after the put, so calls can be chained. Null is returned for a null
     * object or when put rejects the key or value.
     */
    public static JSONObject put(JSONObject jsonObject, String key, Object object) {
        if (jsonObject != null) {
            try {
                return jsonObject.put(key, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;

    }

    /**
     * Returns null when the key is missing or does not hold an array.
     */
    public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Empty or null text returns null here, unlike getJSONArray(String), which returns an empty
     * array.
     */
    public static JSONArray getJSONArray(String jsonObjectStr, String key) {

        try {
            if (!TextUtils.isEmpty(jsonObjectStr)) {
                JSONObject jsonObject = new JSONObject(jsonObjectStr);
                return jsonObject.getJSONArray(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates an array when given null. Callers must use the returned array, because a newly
     * created one is not visible through their null reference.
     */
    public static JSONArray putJsonObject(JSONArray jsonArray, JSONObject jsonObject) {
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        jsonArray.put(jsonObject);
        return jsonArray;
    }

}
