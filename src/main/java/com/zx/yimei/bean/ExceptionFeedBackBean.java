/*
 * Stores crash stack traces in a LitePal table with an upload status and sends the pending ones to
 * the server in one request. save adds a trace with status 0 and getExceptions reads every row
 * still at 0. postException turns those rows into a JSON array, adds the phone model, system
 * version and app version name, and posts it to url_exceptions. When the decrypted reply has
 * status ok, every row still at 0 is set to 1. The static IS_UPLOAD_EXCEPTION flag stops a second
 * call from starting while a request is running.
 */
package com.zx.yimei.bean;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.zx.utils.base.SystemUtil;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.utils.links.encryptDecrypt.xxtea.XXTeaUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class ExceptionFeedBackBean extends LitePalSupport {
    /**
     * Process-wide flag that blocks a second upload while one is running. It is set before the
     * request and cleared once the request ends, whatever its reply.
     */
    public static boolean IS_UPLOAD_EXCEPTION = false;
    private String stackTrace;
    private int status;//上传状态 0未上传，1已上传

    public static List<ExceptionFeedBackBean> getExceptions() {
        //查询未上传的崩溃信息
        return LitePal.where("status= ? ", "0").find(ExceptionFeedBackBean.class);
    }

    public static List<ExceptionFeedBackBean> getAllExceptions() {
        //查询所有的崩溃信息
        return LitePal.findAll(ExceptionFeedBackBean.class);
    }


    /**
     * A null or empty trace returns false without a query; otherwise stored traces are matched by
     * exact text. save does not call this, so avoiding duplicates is up to the caller.
     */
    public static boolean hasException(String stackTrace) {
        if (TextUtils.isEmpty(stackTrace)) return false;
        List<ExceptionFeedBackBean> exceptionFeedBackBeans = LitePal.where("stackTrace = ?", stackTrace).find(ExceptionFeedBackBean.class);
        if (exceptionFeedBackBeans.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * status keeps its int default of 0, so the new row counts as not uploaded and the next
     * postException picks it up.
     */
    public static void save(String stackTrace) {
        ExceptionFeedBackBean exception = new ExceptionFeedBackBean();
        exception.setStackTrace(stackTrace);
        exception.save();
    }

    /**
     * 上传异常信息
     */

    public static void postException(Context context) {
        List<ExceptionFeedBackBean> exceptionFeedBackBeans = getExceptions();
        // The table is queried before the flag is checked, and the same log line is written
        // whether the list is empty or an upload is running.
        if (exceptionFeedBackBeans == null || exceptionFeedBackBeans.isEmpty() || IS_UPLOAD_EXCEPTION) {
            Log.d("ExceptionFeedBackBean", "没有需要上传的异常信息");
            return;
        } else {
            // Set before the request is built, so an overlapping call returns early at the check
            // above.
            IS_UPLOAD_EXCEPTION = true;
            Gson gson = new Gson();
            JSONArray jsonArray = new JSONArray();
            for (ExceptionFeedBackBean exceptionFeedBackBean : exceptionFeedBackBeans) {
                // Each row goes through Gson and back into a JSONObject; a row whose JSON gives
                // null is left out, so the array can be shorter than the list.
                JSONObject jsonObject = JsonParseUtils.getJSONObject(gson.toJson(exceptionFeedBackBean));
                if (jsonObject != null) {
                    jsonArray.put(jsonObject);
                }
            }
            String phoneBrand = SystemUtil.getModel();//系统手机品牌
            String operatingSystem = SystemUtil.getSystemVersion();//系统版本号
            String versionName = SystemUtil.getVersionName(context);//当前应用版本名称

            JSONObject params = RequestParams.init()
                    .add("phoneBrand", phoneBrand)//手机品牌
                    .add("operatingSystem", operatingSystem)//操作系统
                    .add("appVersionName", versionName)//应用版本号
                    .add("exceptionInfo", jsonArray)//上传崩溃信息
                    .end();

            OkHttpUtil.doPostData(context, UrlsUtil.url_exceptions, params, new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    IS_UPLOAD_EXCEPTION = false;//重置上传状态
                    Log.d("ExceptionFeedBackBean", "异常信息上传失败");
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // The body is decrypted before parsing, so the reply must decrypt to a
                        // JSON object holding a status string; a missing status throws into the
                        // catch below, which resets the flag.
                        String responseStr = XXTeaUtil.decryptData(response.body().string());
                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            String status = jsonObject.getString("status");
                            if ("ok".equals(status)) {
                                IS_UPLOAD_EXCEPTION = false;//重置上传状态
                                ContentValues values = new ContentValues();
                                values.put("status", 1);//0未上传，1是上传
                                // LitePal reads the first array element as the where clause and
                                // the rest as its arguments. The update filters on status, not on
                                // the rows that were sent, so a trace saved while the request ran
                                // is also marked 1.
                                String[] params = {"status = ?", "0"};
                                LitePal.updateAll(ExceptionFeedBackBean.class, values, params);
                                Log.d("ExceptionFeedBackBean", "异常信息已上传");
                            } else {
                                IS_UPLOAD_EXCEPTION = false;//重置上传状态
                                Log.d("ExceptionFeedBackBean", "异常信息上传失败");
                            }
                        } catch (JSONException e) {
                            IS_UPLOAD_EXCEPTION = false;//重置上传状态
                            e.printStackTrace();
                        }

                    } else {
                        // A non-success HTTP reply leaves every row at 0, so the next call sends
                        // them again.
                        IS_UPLOAD_EXCEPTION = false;//重置上传状态
                    }
                }
            });
        }
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
