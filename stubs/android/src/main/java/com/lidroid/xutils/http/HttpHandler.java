/*
 * Stand-in for xUtils 2's HttpHandler, written for this project: one HttpUtils request, run on its
 * own thread over HttpURLConnection, reporting to its RequestCallBack on the main thread
 * (onStart, onLoading at most once a second and at the end, then onSuccess or onFailure).
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpHandler<T> implements Runnable {

	private static final String BOUNDARY = "----HttpUtilsFormBoundary7e3a91c2";

	private final String method;
	private final String url;
	private final RequestParams params;
	/** Where download() writes; null for send(), whose answer is read as text. */
	private final File target;
	private final boolean autoResume;
	private final RequestCallBack<T> callBack;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private long lastLoading;

	public HttpHandler(String method, String url, RequestParams params, File target, boolean autoResume,
			RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.target = target;
		this.autoResume = autoResume;
		this.callBack = callBack;
	}

	@Override
	public void run() {
		mainHandler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			long have = target != null && autoResume && target.exists() ? target.length() : 0;
			if (have > 0) {
				connection.setRequestProperty("Range", "bytes=" + have + "-");
			}
			if (params != null && "POST".equals(method)) {
				writeBody(connection);
			}
			int code = connection.getResponseCode();
			if (code == 416 && have > 0) {
				// The file is already whole.
				succeed(target);
				return;
			}
			if (code >= 300) {
				String message = connection.getResponseMessage();
				fail(new HttpException(code, message), message);
				return;
			}
			long total = connection.getContentLengthLong();
			InputStream in = connection.getInputStream();
			if (target == null) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(in, body, total, 0);
				succeed(body.toString("UTF-8"));
			} else {
				boolean append = code == 206;
				OutputStream out = new FileOutputStream(target, append);
				try {
					copy(in, out, append && total >= 0 ? total + have : total, append ? have : 0);
				} finally {
					out.close();
				}
				succeed(target);
			}
		} catch (IOException e) {
			fail(new HttpException(e), e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void writeBody(HttpURLConnection connection) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		boolean multipart = false;
		for (Object[] param : params.bodyParams) {
			multipart |= param[1] instanceof File;
		}
		if (multipart) {
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			for (Object[] param : params.bodyParams) {
				StringBuilder head = new StringBuilder("--").append(BOUNDARY)
						.append("\r\nContent-Disposition: form-data; name=\"").append(param[0]).append('"');
				if (param[1] instanceof File) {
					File file = (File) param[1];
					head.append("; filename=\"").append(file.getName())
							.append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
					body.write(head.toString().getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					try {
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) != -1;) {
							body.write(buffer, 0, n);
						}
					} finally {
						in.close();
					}
				} else {
					head.append("\r\n\r\n").append(param[1]);
					body.write(head.toString().getBytes("UTF-8"));
				}
				body.write("\r\n".getBytes("UTF-8"));
			}
			body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		} else {
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			StringBuilder form = new StringBuilder();
			for (Object[] param : params.bodyParams) {
				form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode((String) param[0], "UTF-8"))
						.append('=').append(URLEncoder.encode((String) param[1], "UTF-8"));
			}
			body.write(form.toString().getBytes("UTF-8"));
		}
		byte[] bytes = body.toByteArray();
		connection.setDoOutput(true);
		connection.setFixedLengthStreamingMode(bytes.length);
		OutputStream out = connection.getOutputStream();
		try {
			for (int off = 0; off < bytes.length; off += 8192) {
				int n = Math.min(8192, bytes.length - off);
				out.write(bytes, off, n);
				loading(bytes.length, off + n, true);
			}
		} finally {
			out.close();
		}
	}

	private void copy(InputStream in, OutputStream out, long total, long current) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				current += n;
				loading(total, current, false);
			}
		} finally {
			in.close();
		}
	}

	private void loading(final long total, final long current, final boolean uploading) {
		long now = System.currentTimeMillis();
		if (now - lastLoading >= 1000 || current == total) {
			lastLoading = now;
			mainHandler.post(new Runnable() {
				public void run() {
					callBack.onLoading(total, current, uploading);
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	private void succeed(Object result) {
		final ResponseInfo<T> responseInfo = new ResponseInfo<T>((T) result);
		mainHandler.post(new Runnable() {
			public void run() {
				callBack.onSuccess(responseInfo);
			}
		});
	}

	private void fail(final HttpException error, final String msg) {
		mainHandler.post(new Runnable() {
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
