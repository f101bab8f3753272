/*
 * Stand-in for the app's backend (stubs/server): one decoded request as the handlers see it.
 */
package com.zx.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class Request {

    /** e.g. /pay/32 */
    public final String path;
    /** the query string's parameters, e.g. uid of /pay/73?uid=10001 */
    public final Map<String, String> query;
    /** the decrypted JSON fields; {} when the body was empty or multipart */
    public final JsonObject body;
    /** the files of a multipart request, by form field name */
    public final Map<String, State.Upload> files;
    /** the header "auth": the token the app stored at login, "" for none */
    public final String token;
    public final State state;

    public Request(String path, Map<String, String> query, JsonObject body, Map<String, State.Upload> files,
                   String token, State state) {
        this.path = path;
        this.query = query;
        this.body = body;
        this.files = files;
        this.token = token;
        this.state = state;
    }

    /** The logged-in user; an unknown or replaced token is refused with 2007, which sends the app to its login. */
    public State.User user() throws Fail {
        State.User user = state.userByToken(token);
        if (user == null) {
            throw new Fail(Fail.RELOGIN, "登录已失效，请重新登录");
        }
        return user;
    }

    public boolean has(String key) {
        return body.has(key) && !body.get(key).isJsonNull();
    }

    /** A required field; a missing one is refused with 2001. */
    public JsonElement field(String key) throws Fail {
        if (!has(key)) {
            throw new Fail(Fail.BAD_PARAMS, "缺少参数" + key);
        }
        return body.get(key);
    }

    public String string(String key) throws Fail {
        return field(key).getAsString();
    }

    public int integer(String key) throws Fail {
        try {
            return field(key).getAsInt();
        } catch (RuntimeException e) {
            throw new Fail(Fail.BAD_PARAMS, "参数错误" + key);
        }
    }
}
