/*
 * Carries HTTP results from OkHttp's thread to an OkHttpCallBack on the handler's thread, and
 * checks JSON bodies for a business status. A producer calls dealSucResult or dealFail, which post
 * a message coded with HttpCode, and handleMessage routes it. For JSON or form content, a 200 body
 * counts as success only when its status is "ok". Otherwise the error code is read from the body,
 * passed to fail, and checked by DefaultFilter for re-login. The setters must run before the
 * response is handled, because they change how it is routed and decoded.
 */
package com.zx.utils.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zx.utils.links.encryptDecrypt.xxtea.XXTeaUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class JcsHandler extends Handler {

	private WeakReference<Context> contextWeakReference;
	private OkHttpCallBack okHttpCallBack;
	/**
	 * When true, toast() stays silent. The business-error toasts in isSuccess still appear.
	 */
	private boolean isUploadFile;

	/**
	 * When true, dealSucResult passes the body through XXTeaUtil.decryptData before posting it.
	 */
	private boolean isNeedDecrypt;
	/**
	 * The response's media subtype. Null, json or x-www-form-urlencoded, in any case, turns on the
	 * status check; any other type goes straight to success with the raw body.
	 */
	private String subType;
	/**
	 * Only forwarded to DefaultFilter.needLogin.
	 */
	private String urlPath;

	public void isUploadFile(boolean is) {
		this.isUploadFile = is;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

//	=========================================     静态变量设置：DEBUG    ========================================================


	//默认设置非调试模式，测试时再修改为：true条件
	public static boolean DEBUG = false;
//	  ========================   END    ========================================================


	public JcsHandler(Context context, OkHttpCallBack okHttpCallBack) {
		contextWeakReference = new WeakReference<Context>(context);
		this.okHttpCallBack = okHttpCallBack;
	}

	@Override
	public void handleMessage(Message msg) {
		Context context = contextWeakReference.get();
		if (context != null) {
			// obj is null for messages from dealFail and for dealSucResult calls with hasResult
			// false.
			String result = (String) msg.obj;
			switch (msg.what) {
				case HttpCode.NET_SUCCESS:
					if (okHttpCallBack != null) {
						// For example, "JSON" passes because the value is lowercased, while "html"
						// skips the check and delivers the body as is.
						if(subType == null || "json".equals(subType.toLowerCase()) || "x-www-form-urlencoded".equals(subType.toLowerCase())) {
							if(isSuccess(result))
								okHttpCallBack.success(result);
							else{
								// A body such as {"status":"fail","code":"2007"} gives 2007.
								// fail(2007) runs, then needLogin opens the login screen;
								// isSuccess has already shown the msg toast.
								int err = getErrCode(result);
								okHttpCallBack.fail(err);
								DefaultFilter.needLogin(context,urlPath,err);
								}

						}else
							okHttpCallBack.success(result);
					}
					break;
				case HttpCode.NET_TIMEOUT_ERR:
					if (okHttpCallBack != null) {
						toast(context,"请求超时！");
						// The error passed on is the HttpCode value itself, for example -4 for a
						// timeout.
						okHttpCallBack.fail(msg.what);
					}
					break;
				case HttpCode.NET_404:
				case HttpCode.NET_500:
				case HttpCode.NET_503:
				case HttpCode.NET_400:
				case HttpCode.NET_505:
					if (okHttpCallBack != null) {
						toast(context,msg.what + "：请求失败！");
						okHttpCallBack.fail(msg.what);
					}
					break;
				case HttpCode.NET_FAILURE:
					if (okHttpCallBack != null) {
						toast(context,"请求失败！");
						okHttpCallBack.fail(msg.what);
					}
					break;
				// Codes not listed above fail with that code and show no toast.
				default:
					if (okHttpCallBack != null) {
						okHttpCallBack.fail(msg.what);
					}
					break;
			}
			super.handleMessage(msg);
		}
	}

	private void toast(Context context , String msg) {
		if(!isUploadFile)
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}


	/**
	 * what is the code to dispatch on. When hasResult is false, obj stays null; with code 200 and
	 * a JSON subtype, isSuccess then returns false and fail(-1) follows.
	 */
	public void dealSucResult(String result , int what,boolean hasResult) {
		Message message = new Message();
		message.what = what;
		if (hasResult) {
			if (isNeedDecrypt) {
				message.obj = XXTeaUtil.decryptData(result);
			} else {
				message.obj = result;
			}
		}
		this.sendMessage(message);
	}

	public void dealFail(IOException e) {
		if (e instanceof SocketTimeoutException) {
			this.sendEmptyMessage(HttpCode.NET_TIMEOUT_ERR);
		} else {
			this.sendEmptyMessage(HttpCode.NET_FAILURE);
		}
	}

	/**
	 * Returns true only when status is "ok". Any other status toasts msg, or the whole JSON when
	 * DEBUG is on or msg is absent. A null, non-JSON or status-less body, or a collected Context,
	 * gives false with no toast.
	 */
	private boolean isSuccess(String result) {
		try{
			Context context = contextWeakReference.get();
			if (context != null) {
				if(result==null)
					return false;
				JSONObject resultInfo = new JSONObject(result);
				if ("ok".equals(resultInfo.getString("status"))) {
					return true;
				} else {
					if (resultInfo.has("msg") && !DEBUG) {
						Toast.makeText(context, ""+ resultInfo.getString("msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context,""+ resultInfo.toString(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads code only when status is "fail"; for example, "code":"508" gives 508. Any other
	 * status, a missing code, or null or non-JSON input gives -1.
	 */
	private int getErrCode(String result){
		try{
			if(result==null)
				return -1;
			JSONObject resultInfo = new JSONObject(result);
			String status=resultInfo.getString("status");
			if ("fail".equals(status)) {
				return resultInfo.has("code") ? Integer.parseInt(resultInfo.getString("code")) : -1;
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
			return -1;
	}

	public void setNeedDecrypt(boolean needDecrypt) {
		isNeedDecrypt = needDecrypt;
	}
}
