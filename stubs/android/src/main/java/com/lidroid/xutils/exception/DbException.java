/* Stand-in for xUtils 2's DbException, written for this project: thrown by every DbUtils read and write. */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(String detailMessage) {
		super(detailMessage);
	}

	public DbException(Throwable throwable) {
		super(throwable);
	}
}
