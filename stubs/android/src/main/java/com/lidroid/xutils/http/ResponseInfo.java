/* Stand-in for xUtils 2's ResponseInfo, written for this project: the result of a finished HttpUtils request. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/** The answer's body as text for send(), the written file for download(). */
	public final T result;

	ResponseInfo(T result) {
		this.result = result;
	}
}
