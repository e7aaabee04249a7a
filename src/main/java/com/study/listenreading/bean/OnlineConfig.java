/*
 * Two string fields, a value and a remasks flag, taken as they come with no parsing or checks.
 */
package com.study.listenreading.bean;

/**
 * 在线参数（启动页图片）
 */
public class OnlineConfig {

	private String value;// 参数值（图片地址）

	private String remasks;// "1" 表示启用

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getRemasks() {
		return remasks;
	}

	public void setRemasks(String remasks) {
		this.remasks = remasks;
	}
}
