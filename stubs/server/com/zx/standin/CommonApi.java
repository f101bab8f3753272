/*
 * Stand-in for the app's backend (stubs/server): common services. The config with the agreement pages, crash
 * reports and file uploads (UrlsUtil payUrl indexes).
 */
package com.zx.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CommonApi {

    static void register(StandInServer server) {
        server.pay(5, CommonApi::exceptions);
        server.pay(35, r -> upload(r, "img"));
        server.pay(36, r -> upload(r, "video"));
        server.pay(43, CommonApi::loadConfig);
    }

    /**
     * #5 exceptions (phoneBrand, operatingSystem, appVersionName, exceptionInfo = [{stackTrace, status}, ...]):
     * keeps each trace with the device it came from.
     */
    static Object exceptions(Request r) throws Fail {
        int count = 0;
        for (JsonElement row : r.field("exceptionInfo").getAsJsonArray()) {
            JsonObject info = row.getAsJsonObject();
            if (!info.has("stackTrace")) {
                continue;
            }
            State.CrashReport report = new State.CrashReport();
            report.phoneBrand = r.has("phoneBrand") ? r.string("phoneBrand") : "";
            report.operatingSystem = r.has("operatingSystem") ? r.string("operatingSystem") : "";
            report.appVersionName = r.has("appVersionName") ? r.string("appVersionName") : "";
            report.stackTrace = info.get("stackTrace").getAsString();
            r.state.exceptions.add(report);
            count++;
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("count", count);
        return res;
    }

    /** #35 UploadImg / #36 UploadVideo: the file of the form field, stored; res {url} where it is served. */
    static Object upload(Request r, String field) throws Fail {
        State.User user = r.user();
        State.Upload file = r.files.get(field);
        if (file == null) {
            throw new Fail(Fail.BAD_PARAMS, "缺少文件" + field);
        }
        int dot = file.name.lastIndexOf('.');
        file.uid = user.uid;
        file.name = (r.state.nextFile++) + (dot < 0 ? "" : file.name.substring(dot));
        r.state.files.put(file.name, file);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("url", r.state.base + "/files/" + file.name);
        return res;
    }

    /** #43 LoadConfig ({"keys": [...]}): res.list of {key, value} for the keys the server has. */
    static Object loadConfig(Request r) throws Fail {
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement key : r.field("keys").getAsJsonArray()) {
            String value = r.state.config.get(key.getAsString());
            if (value != null) {
                Map<String, String> entry = new LinkedHashMap<>();
                entry.put("key", key.getAsString());
                entry.put("value", value);
                list.add(entry);
            }
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("list", list);
        return res;
    }
}
