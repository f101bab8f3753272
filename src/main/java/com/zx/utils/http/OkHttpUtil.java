package com.zx.utils.http;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zx.utils.links.encryptDecrypt.xxtea.XXTeaUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * The app's requests to its backend. Every request is a POST whose body is the JSON of its fields,
 * XXTEA-encrypted and Base64-encoded (XXTeaUtil), and carries the stored token in the header
 * "auth". Replies come back in the same form and reach the OkHttpCallBack through a JcsHandler,
 * which decrypts them, on the thread that made the request (it must have a Looper).
 */
public class OkHttpUtil {

    private static final String HEADER_AUTH = "auth";

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static final MediaType FILE = MediaType.parse("application/octet-stream");

    /**
     * params may be null, which sends an empty JSON object.
     */
    public static void postData(Context context, String url, RequestParams params, OkHttpCallBack okHttpCallBack) {
        post(context, url, params == null ? "{}" : params.end().toString(), okHttpCallBack);
    }

    public static void postNoParams(Context context, String url, OkHttpCallBack okHttpCallBack) {
        post(context, url, "{}", okHttpCallBack);
    }

    public static void postData2(Context context, String url, JsonObject params, OkHttpCallBack okHttpCallBack) {
        post(context, url, params.toString(), okHttpCallBack);
    }

    public static void postData3(Context context, String url, JSONObject params, OkHttpCallBack okHttpCallBack) {
        post(context, url, params.toString(), okHttpCallBack);
    }

    /**
     * The same request, but the raw reply goes to callback on an OkHttp thread, still encrypted.
     */
    public static void doPostData(Context context, String url, JSONObject params, Callback callback) {
        OkHttpClientInstance.init(context);
        OkHttpClientInstance.get().newCall(request(context, url, params.toString())).enqueue(callback);
    }

    /**
     * Sends the file at filePath as the multipart part fileField, with auth in the header "auth".
     * The fifth argument is null at every caller and is not used.
     */
    public static void doUploadFile(Context context, String url, String fileField, String filePath, Object unused,
                                    String auth, OkHttpCallBack okHttpCallBack) {
        File file = new File(filePath);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(fileField, file.getName(), RequestBody.create(FILE, file))
                .build();
        Request request = new Request.Builder().url(url).header(HEADER_AUTH, auth).post(body).build();
        JcsHandler handler = new JcsHandler(context, okHttpCallBack);
        handler.isUploadFile(true);
        enqueue(context, request, handler);
    }

    private static void post(Context context, String url, String json, OkHttpCallBack okHttpCallBack) {
        enqueue(context, request(context, url, json), new JcsHandler(context, okHttpCallBack));
    }

    private static Request request(Context context, String url, String json) {
        return new Request.Builder()
                .url(url)
                .header(HEADER_AUTH, new OKHttpPreferences(context).getAuth())
                .post(RequestBody.create(TEXT, XXTeaUtil.encryptData(json)))
                .build();
    }

    /**
     * A 200 reply's body goes to the handler to be decrypted; any other status goes on as the
     * message code, and a failed call as a timeout or a network failure.
     */
    private static void enqueue(Context context, Request request, final JcsHandler handler) {
        handler.setNeedDecrypt(true);
        handler.setUrlPath(request.url().encodedPath());
        OkHttpClientInstance.init(context);
        OkHttpClientInstance.get().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.dealFail(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                MediaType type = body == null ? null : body.contentType();
                handler.setSubType(type == null ? null : type.subtype());
                if (response.code() == HttpCode.NET_SUCCESS) {
                    handler.dealSucResult(body == null ? "" : body.string(), response.code(), true);
                } else {
                    handler.dealSucResult(null, response.code(), false);
                }
                response.close();
            }
        });
    }
}
