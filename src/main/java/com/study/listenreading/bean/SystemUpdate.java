/*
 * Holds the update data the server returns. AppUtils.compareVersion compares only versionCode with
 * the installed code, so versionName plays no part in deciding whether an update is newer.
 */
package com.study.listenreading.bean;

/**
 * 应用更新信息（接口直接返回，无外层）
 */
public class SystemUpdate {

	private int versionCode;// 版本号

	private String versionName;// 版本名字

	private String message;// 更新说明

	private String path;// 安装包下载地址

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
