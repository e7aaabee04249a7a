package com.study.listenreading.bean;

/**
 * 发送短信验证码的返回实体类：{"result":"验证码"}
 */
public class ActionResult {

	private String result;// 验证码

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
