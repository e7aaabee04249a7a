/*
 * Sends the app's HTTP requests through one static Volley RequestQueue that is created on first
 * use. Each helper copies the caller's params into a String map. Most helpers then add shared
 * fields: apptype, version, channel, and also uid and userno when UserUtils reports a login. Each
 * queues a StringRequest whose getParams returns that map, then logs the call with printHttp.
 * Results reach callers through their own Volley listeners, or, for the Handler variant of doPost,
 * through the static result array plus a Handler message.
 */
package com.study.listenreading.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.util.LogUtils;
import com.study.listenreading.application.ListenApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpUtils {
    private static RequestQueue mQueue;
	/**
	 * Counts getRequestQueue calls since the last cache clear; it is static, so calls from every
	 * screen share one count.
	 */
	private static int POST_NUNS=0;

	/**
	 * Response slots for the Handler variant of doPost. returntype picks the slot, so it must be 0
	 * to 29. A slot keeps the last body, or null after an error, until another request with the
	 * same returntype overwrites it.
	 */
	public static String result[]=new String[30];

    /**
     * The counter is checked before it is incremented, so the first clear is queued on the 51st
     * call (count 50 at the check). The count then restarts at 1, and the next clear comes 50
     * calls later. With a null context or cache dir the check is skipped but counting goes on, so
     * the clear fires on the next call that has a cache dir.
     */
    public static RequestQueue getRequestQueue(Context context){
        if(mQueue == null){
            mQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
		/**
		 * 防止内存不足，要定时清除空间缓存
		 * 每调用一次本方法，全局变量POST_NUNS++；
		 * 当POST_NUNS>=50时，发送ClearCacheRequest清除缓存，同时将POST_NUNS置0
		 */
		if(!(context==null||context.getCacheDir()==null)){
			// "volley" is the subdirectory Volley.newRequestQueue uses by default for its disk
			// cache, so the cache built below points at the same files.
			File cacheDir = new File(context.getCacheDir(), "volley");
			if (POST_NUNS>=50) {
				DiskBasedCache cache=new DiskBasedCache(cacheDir);
				mQueue.start();
				mQueue.add(new ClearCacheRequest(cache, null));
				POST_NUNS=0;
			}
		}
		POST_NUNS++;
        return mQueue;
    }

	/**
	 *
	 * @param context
	 * @param url 请求的地址
	 * @param params 请求的参数
	 * @param handler 传递到界面的handler
	 * @param what 传递到界面handler的标识
	 * @param returntype 保存到result中的序号，应为该方可能多次被使用到，所以requestqueue可能存在同一个类型的请求
	 */
	public static void doPost(Context context, final String url, Map params, final Handler handler,
			final  int what,final int returntype) {
		StringBuffer logUrl = new StringBuffer(url).append("?");
		final Map<String, String> mMap = new HashMap<String, String>();
		String key;
		String value;

		// params must not be null. Each value is stored via String.valueOf, so a null value
		// becomes the text "null" and the number 5 becomes "5".
		for (final Iterator<?> ite = params.keySet().iterator(); ite.hasNext();) {
			key = (String) ite.next();
			value = String.valueOf(params.get(key));
			mMap.put(key, value);
		}

		// These puts come after the copy, so they overwrite any caller key with the same name.
		mMap.put("apptype", ListenApplication.UPDATE_FLAG);
		mMap.put("version",ListenApplication.APP_VERSION);
		mMap.put("channel",HttpUrl.CHANNEL_NUMBER);
		if(UserUtils.isLogin(context)){
			// uid becomes a String by concatenation with ""; userno falls back to "" here.
			mMap.put("uid", UserUtils.getUserIdInNgsw(context)+"");
			mMap.put("userno", UserUtils.getUserTelInNgsw(context, ""));
		}

		RequestQueue mQueue=getRequestQueue(context);
		mQueue.add(new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try{

                            String json=response.toString();
                            // The slot is written before the message is sent, so the handler reads
                            // the fresh body. The message carries only what, so the receiver must
                            // know which slot to read.
                            result[returntype]=json;
                            handler.sendEmptyMessage(what);

                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the slot is set to null and the same what is sent, so the
                        // receiver tells success from failure by checking for null.
                        result[returntype]=null;
                        handler.sendEmptyMessage(what);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return mMap;  //上传数据
            }
        });
		printHttp(url, mMap);
	}
	/**
	 * 访问网络接口，获得返回值
	 *
	 * @param context
	 * @param url
	 * @param params
	 * @param responseListener
	 * @param errorListener
	 */
	public static  void doPost(Context context, final  String url, Map params,
								Response.Listener responseListener,
								Response.ErrorListener errorListener) {
		final Map<String, String> mMap = new HashMap<>();
		// Only this helper accepts null params; in that case only the shared fields are sent.
		if (params != null) {
			String key;
			String value;

			for (final Iterator<?> ite = params.keySet().iterator(); ite
					.hasNext();) {
				key = (String) ite.next();
				value = String.valueOf(params.get(key));
				mMap.put(key, value);
			}
		}

		mMap.put("apptype", ListenApplication.UPDATE_FLAG);
		mMap.put("version",ListenApplication.APP_VERSION);
		mMap.put("channel",HttpUrl.CHANNEL_NUMBER);
		if(UserUtils.isLogin(context)){
			mMap.put("uid", UserUtils.getUserIdInNgsw(context)+"");
			// Here the userno default is null rather than "".
			mMap.put("userno", UserUtils.getUserTelInNgsw(context, null));
		}
		RequestQueue mQueue=getRequestQueue(context);
		mQueue.add(new StringRequest(Request.Method.POST, url,
				responseListener, errorListener) {

					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {

						return mMap; // 上传数据
					}
				});
		printHttp(url, mMap);
	}

	/**
	 * 带公共参数的请求，实际以POST方式发送
	 * @param context
	 * @param url
	 * @param params
	 * @param responseListener
	 * @param errorListener
	 */
	public static void doGet(Context context, final String url,
			Map params, Response.Listener responseListener,
			Response.ErrorListener errorListener) {
		final Map<String, String> mMap = new HashMap<String, String>();
		String key;
		String value;

		for (final Iterator<?> ite = params.keySet().iterator(); ite.hasNext();) {
			key = (String) ite.next();
			value = String.valueOf(params.get(key));
			mMap.put(key, value);
		}
		mMap.put("apptype", ListenApplication.UPDATE_FLAG);
		mMap.put("version",ListenApplication.APP_VERSION);
		mMap.put("channel",HttpUrl.CHANNEL_NUMBER);
		if(UserUtils.isLogin(context)){
			mMap.put("uid", UserUtils.getUserIdInNgsw(context)+"");
			mMap.put("userno", UserUtils.getUserTelInNgsw(context, ""));
		}
		RequestQueue mQueue=getRequestQueue(context);
		mQueue.add(new StringRequest(Request.Method.POST, url,
				responseListener, errorListener) {

					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {

						return mMap; // 上传数据
					}
				});
		printHttp(url, mMap);
	}

	/**
	 * 普通的GET请求，不附加公共参数
	 * @param mContext
	 * @param url
	 * @param params
	 * @param responseListener
	 * @param errorListener
	 */
	public static void ordinaryDoGet(Context mContext,final String url,Map params,Response.Listener responseListener,
									 Response.ErrorListener errorListener){
		final Map<String, String> mMap = new HashMap<>();
		StringBuilder getUrl = new StringBuilder(url);
		String key;
		String value;
		for (final Iterator<?> ite = params.keySet().iterator(); ite.hasNext();) {
			key = (String) ite.next();
			value = String.valueOf(params.get(key));
			mMap.put(key, value);
			// Volley的GET请求不读getParams，参数要拼到地址的查询串里
			getUrl.append(getUrl.indexOf("?") < 0 ? "?" : "&").append(Uri.encode(key)).append("=").append(Uri.encode(value));
		}
		RequestQueue mQueue=getRequestQueue(mContext);
		mQueue.add(new StringRequest(Request.Method.GET, getUrl.toString(), responseListener, errorListener){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return mMap;
			}
		});
		// Logs the original url with the raw map, not the encoded getUrl that is actually
		// requested.
		printHttp(url,mMap);
	}



	public static void doPostNoReturn(Context context, final String url,
			Map params) {
		final  Map<String, String> mMap = new HashMap<String, String>();
		String key;
		String value;

		for (final Iterator<?> ite = params.keySet().iterator(); ite.hasNext();) {
			key = (String) ite.next();
			value = String.valueOf(params.get(key));
			mMap.put(key, value);
		}

		mMap.put("apptype", ListenApplication.UPDATE_FLAG);   //android标注
		mMap.put("version",ListenApplication.APP_VERSION);
		mMap.put("channel",HttpUrl.CHANNEL_NUMBER);
		if(UserUtils.isLogin(context)){
			mMap.put("uid", UserUtils.getUserIdInNgsw(context)+"");
			mMap.put("userno", UserUtils.getUserTelInNgsw(context, ""));
		}
		RequestQueue mQueue=getRequestQueue(context);
		// Both the response body and errors are ignored, so the caller gets no outcome.
		mQueue.add(new StringRequest(Request.Method.POST, url,new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							String json = response.toString();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {

					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {

						return mMap; // 上传数据
					}
				});
		printHttp(url, mMap);
	}

	/**
	 * 输出网络参数
	 *
	 * @param url
	 * @param mMap
	 */
	public static void printHttp(String url, Map mMap) {
		// Example: url "u" with {a=1} builds "u?a=1&", and cutting the last character gives
		// "u?a=1". With an empty map, "u?" becomes "u". Pairs follow HashMap iteration order.
		StringBuffer logUrl = new StringBuffer(url).append("?");
		String key;
		String value;
		for (final Iterator<?> ite = mMap.keySet().iterator(); ite.hasNext();) {
			key = (String) ite.next();
			value = String.valueOf(mMap.get(key));
			logUrl.append(key).append("=").append(value).append("&");
		}
		LogUtils.e("网络请求:"
				+ logUrl.toString().substring(0, logUrl.toString().length() - 1));
	}
}
