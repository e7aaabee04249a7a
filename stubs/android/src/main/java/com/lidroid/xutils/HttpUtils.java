/*
 * Stand-in for xUtils 2's HttpUtils, written for this project: send() and download() run over
 * HttpURLConnection on a background thread; the RequestCallBack hears of it on the main thread.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class HttpUtils {

	/**
	 * xUtils keeps GET answers cached for this long; this stand-in keeps no cache (the app sets it
	 * only before POST requests, which xUtils does not cache either).
	 */
	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		return this;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	/**
	 * The answer's body reaches onSuccess as text (the app's callers use RequestCallBack<String>).
	 * Body parameters are sent with POST only.
	 */
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		return start(new HttpHandler<T>(method.name(), url, params, null, false, callBack));
	}

	/**
	 * Writes the answer to target. With autoResume an existing file is continued with a Range
	 * request; autoRename (false at the app's only call) is not offered: the file keeps its name.
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		return start(new HttpHandler<File>("GET", url, null, new File(target), autoResume, callBack));
	}

	private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
		// Each request runs on a new thread of its own, so any number can run at once. xUtils
		// instead queues requests on one shared pool of a few threads.
		new Thread(handler, "HttpUtils").start();
		return handler;
	}
}
