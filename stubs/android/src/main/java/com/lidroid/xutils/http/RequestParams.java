/*
 * Stand-in for xUtils 2's RequestParams, written for this project: the body fields of an HttpUtils
 * request. With a file among them the body is sent as multipart/form-data, else url-encoded.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	/** Name and value (a String or a File) pairs, in the order added. */
	final List<Object[]> bodyParams = new ArrayList<Object[]>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
	}
}
