/* Stand-in for xUtils 2's HttpException, written for this project: a failed HttpUtils request. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	/** HTTP status of the answer, or 0 when no answer came (I/O error). */
	private int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
