/*
 * Outer envelope of a server reply. Gson fills the fields, and callers check status, then parse
 * results a second time as JSON into the type they expect.
 */
package com.study.listenreading.bean;

/**
 * 接口返回的外层实体类
 * {"status":"success","msg":"操作成功","results":"..."}，results 本身是一段 JSON 字符串，
 * 由调用方再解析一次。
 */
public class ActionJSONResult {

	private String status;// 状态 success / fail

	private String msg;// 提示信息

	/**
	 * Stays a raw string because its shape differs per request.
	 */
	private String results;// 数据（JSON字符串）

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getResults() {
		return results;
	}

	public void setResults(String results) {
		this.results = results;
	}
}
