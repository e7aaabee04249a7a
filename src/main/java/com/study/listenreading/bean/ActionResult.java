/*
 * Reply to a request for an SMS code. Only result is carried, and the code itself arrives by SMS.
 */
package com.study.listenreading.bean;

/**
 * 发送短信验证码的返回实体类：{"result":"success"}，验证码只发到手机，不在返回里
 */
public class ActionResult {

	private String result;// 发送结果，非空即已发送

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
