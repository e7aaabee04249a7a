/*
 * Paging data that holds only the page count; a count never set reads as 0.
 */
package com.study.listenreading.bean;

/**
 * 分页信息
 */
public class PageBean {

	private int totalPage;// 总页数

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
