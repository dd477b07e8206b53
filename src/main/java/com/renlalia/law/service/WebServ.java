/*
 * Sends a named remote method as an HTTP form POST on a background thread and reports the outcome
 * to an Android Handler. The public callAsynchornized overloads wrap a WebServiceCallResult whose
 * onReturn posts itself in a Message. The private overload may show a busy dialog, then starts a
 * thread that runs callHttp and afterwards closes the dialog. callHttp fills the form with appKey,
 * version, method and the caller's params, then records either the response content or an error
 * state and description. Its finally block always calls callEnd. Receivers unpack the result with
 * getResultFromMsg.
 */
package com.renlalia.law.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.Iterator;
import java.util.Map;

public class WebServ {
	static {
		// Runs once when the class loads, before any call made through it, so the form posts made
		// here resolve with IPv4 addresses preferred.
		System.setProperty("java.net.preferIPv4Stack", "true");
		System.setProperty("java.net.preferIPv6Addresses", "false");
	}

	/**
	 * Public and mutable; the worker thread reads it only when it reaches callHttp, so a change
	 * also affects calls whose threads have not yet reached that point.
	 */
	public static String ServiceURL = "https://api.app.legalhub.example:8888/router/rest";

	public  static String ImageURL = "http://images.legalhub.example/my/photo/";

	private static String appKey = "YOUR_APP_KEY"; // app编号

	private static String apiVersion = "1.0"; // 接口版本号

	/**
	 * When true, each error description also carries the exception class and text.
	 */
	private static boolean isDebugging = true;

	/**
	 * 从 Message 中获取调用结果
	 * 
	 * @param msg
	 * @return
	 */
	public static WebServiceCallResult getResultFromMsg(Message msg) {
		// Returns null when msg is null, when what is not 0, or when the bundle lacks "result"; a
		// failed cast is caught and also yields null.
		WebServiceCallResult result = null;
		Bundle bd = null;
		try {
			if (msg != null && msg.what == 0) {
				bd = msg.getData();
				if (bd != null && bd.containsKey("result")) {
					result = (WebServiceCallResult) (bd.getSerializable("result"));
				}
			}
		} catch (Exception e) {
			if (AppOperUtils.debugger) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 进行web服务调用,此线程完成时进行回调指定 handler，如需要显示进度框，需要提供context
	 * 
	 * @param serviceName
	 * @param params
	 * @param handler
	 * @param ctx
	 * @param sTitle
	 * @param sMsg 进度提示信息
	 * @param dialogStyle 进度框样式
	 */
	public static void callAsynchornized(final String serviceName,
			final Map params, final Handler handler, Context ctx,
			String sTitle, String sMsg, int dialogStyle) {
		// onReturn stores this object in the bundle under "result" with what 0, the pair
		// getResultFromMsg checks; with a null handler the call still runs but its result is
		// dropped.
		final WebServiceCallResult wsResult = new WebServiceCallResult() {
			@Override
			public void onReturn() {
				if (handler != null) {
					Message msg = new Message();
					msg.what = 0;
					Bundle bd = new Bundle();
					bd.putSerializable("result", this);
					msg.setData(bd);
					handler.sendMessage(msg);
				}
			}
		};

		callAsynchornized(serviceName, params, ctx, sTitle, sMsg,
				dialogStyle == 0 ? 0 : dialogStyle, wsResult);
	}
	
	/**
	 * 进行web服务调用,此线程完成时进行回调指定 handler，如需要显示进度框，需要提供context
	 * 
	 * @param serviceName
	 * @param params
	 * @param handler
	 * @param ctx
	 * @param sTitle
	 * @param sMsg 进度提示信息
	 * @param dialogStyle 进度框样式
	 * @param obj 用于存放业务对象
	 */
	public static void callAsynchornized(final String serviceName,
			final Map params, final Handler handler, Context ctx,
			String sTitle, String sMsg, int dialogStyle,final Object obj) {
		final WebServiceCallResult wsResult = new WebServiceCallResult() {
			@Override
			public void onReturn() {
				if (handler != null) {
					Message msg = new Message();
					msg.what = 0;
					Bundle bd = new Bundle();
					bd.putSerializable("result", this);
					msg.setData(bd);
					handler.sendMessage(msg);
				}
			}
		};
		// The business object rides along on the result, so the handler can tell which object a
		// reply belongs to.
		wsResult.setResourceObj(obj);
		callAsynchornized(serviceName, params, ctx, sTitle, sMsg,
				dialogStyle == 0 ? 0 : dialogStyle, wsResult);
	}
	

	private static void callAsynchornized(final String serviceName,
			final Map params,
			final Context ctx,
			String sTitle, String sMsg, int dialogStyle,
			final WebServiceCallResult wsResult) {
		// The dialog is shown only when ctx is given and sMsg is non-empty; the same test at the
		// close below keeps show and close paired.
		if (ctx != null && sMsg != null && !sMsg.equals("")) {
			// 先显示进度框，立刻返回后台处理，不影响程序的继续操作
			AppOperUtils.showBusiDialog(ctx, sMsg, dialogStyle);
		}
		// Each call gets its own thread, so concurrent calls finish and post their messages in
		// completion order, not call order.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (AppOperUtils.debugger) {
					Log.i("system", "服务地址：" + ServiceURL + ",服务方法:"
							+ serviceName);
				}	
				// callHttp always ends in onReturn, so the handler's message is queued before the
				// dialog close below.
				callHttp(serviceName, params, wsResult, ServiceURL);
				try {
					if (ctx != null && sMsg != null && !sMsg.equals("")) {

						// Any exception from closing is caught so the worker thread ends without
						// propagating it.
						AppOperUtils.closeBusiDialog();
					}
				} catch (Exception e) {
					if (AppOperUtils.debugger) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();
	}


	private static void callHttp(String sMethodName, Map params, WebServiceCallResult wsResult,
							   String url) {
		try {
			FormAgent form = new FormAgent();
			form.setRequestUrl(url);
			form.addPostVars("appKey",appKey);
			// A "version" entry overrides apiVersion and is removed from the caller's map so it is
			// not posted again. For example, {version:"2.0", pageNum:1} posts v=2.0 and pageNum=1,
			// and the map is left as {pageNum:1}.
			if (params != null && params.containsKey("version")) {
				String value = (String) params.remove("version");
				form.addPostVars("v",value);
			}else{
				form.addPostVars("v",apiVersion);
			}
			form.addPostVars("method",sMethodName);
			// Values are posted via String.valueOf, so Integer 1 becomes "1" and null becomes
			// "null"; a non-String key throws ClassCastException, which the final catch turns into
			// state -997.
			if (params != null) {
				Iterator iterator = params.keySet().iterator();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					String value = String.valueOf(params.get(key));
					form.addPostVars(key, value);
				}
			}
			form.doPost();
			// Only the exact status text "200" counts as success; any other code is converted with
			// strToInt and stored as the state.
			if (form.getStatusCode().equals("200")) {// 后台服务一切正常，才算成功
				wsResult.setContent(form.getResopnseContent());
			} else {
				// 后台服务异常，提示错误
				if (wsResult != null) {
					wsResult.setState(StrUtils.strToInt(form.getStatusCode()));
					wsResult.setDesc("服务访问出错！请检测服务是否可用！" + "\n" + "服务名："
							+ sMethodName);
				}
			}
		} catch (MalformedURLException e) {
			System.out.println("=========MalformedURLException===========");
			if (wsResult != null) {
				wsResult.setState(-997);
				wsResult.setDesc("请检测URL地址是否正确!"
						+ (isDebugging ? "(MalformedURLException)\n"
								+ e.toString() : ""));
			}
			
			if (AppOperUtils.debugger) {
				e.printStackTrace();
			}
		} catch (ProtocolException e) {
			System.out.println("=========ProtocolException===========");
			if (wsResult != null) {
				wsResult.setState(-997);
				wsResult.setDesc("请检测协议是否正确!"
						+ (isDebugging ? "(ProtocolException)\n" + e.toString()
								: ""));
			}
			
			
			if (AppOperUtils.debugger) {
				e.printStackTrace();
			}
		} catch (ConnectException e) {
			System.out.println("=========ConnectException===========");
			
			if (wsResult != null) {
				wsResult.setState(-998);
				wsResult
						.setDesc("无法连接服务器，请检测服务器是否可用！"
								+ (isDebugging ? "(ConnectException)\n" + e.toString()
										: ""));
			}
			if (AppOperUtils.debugger) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			System.out.println("=========IOException===========");

			if (wsResult != null) {
				wsResult.setState(-999);
				// Unlike the other clauses, this one uses getMessage instead of toString and also
				// names the method.
				String sMsg = e.getMessage();
				wsResult
						.setDesc("无法连接服务器，请检测服务是否可用，及本机网络是否正常！"
								+ "\n"
								+ "服务名："
								+ sMethodName
								+ (isDebugging ? "(IOException)\n" + sMsg
										: ""));
			}
			
			if (AppOperUtils.debugger) {
				e.printStackTrace();
			}
		} catch (IllegalArgumentException e) {
			System.out
					.println("=========IllegalArgumentException===========");

			if (wsResult != null) {
				wsResult.setState(-997);
				wsResult.setDesc("调用参数错误!"
						+ (isDebugging ? "(IllegalArgumentException)\n"
								+ e.toString() : ""));
			}
			e.printStackTrace();
		} catch (IllegalStateException e) {
			System.out.println("=========IllegalStateException===========");

			if (wsResult != null) {
				wsResult.setState(-997);
				wsResult.setDesc("状态非法! "
						+ (isDebugging ? "(IllegalStateException)\n"
								+ e.toString() : ""));
			}
			

			if (AppOperUtils.debugger) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			System.out.println("=========Exception===========");
			if (wsResult != null) {
				wsResult.setState(-997);
				wsResult.setDesc("服务调用未知错误!"
						+ (isDebugging ? "(Exception)\n" + e.toString() : ""));
			}
			
			if (AppOperUtils.debugger) {
				e.printStackTrace();
			}
		}finally {
			// The finally block runs after success and after every caught failure, so each call
			// produces exactly one onReturn.
			callEnd(wsResult);
		}
	}
	private static void callEnd(WebServiceCallResult wsResult) {
		if (wsResult != null) {
			wsResult.onReturn();
		}
	}
}
