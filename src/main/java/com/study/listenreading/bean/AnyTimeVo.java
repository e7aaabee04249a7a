/*
 * One listening category, with a key used to identify it and a display title.
 */
package com.study.listenreading.bean;

/**
 * 随心听类型实体类
 */
public class AnyTimeVo {

	private String keyName;// 类型标识

	private String title;// 类型名称

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
