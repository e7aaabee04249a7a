/*
 * Holds one page of play-history entries with its paging data; both fields start as new objects,
 * so they are null only if a setter passes null.
 */
package com.study.listenreading.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史播放记录（分页）
 */
public class HistoryVo {

	private List<HistoryInfoVo> dataList = new ArrayList<HistoryInfoVo>();// 历史记录列表

	private PageBean pageBean = new PageBean();// 分页信息

	public List<HistoryInfoVo> getDataList() {
		return dataList;
	}

	public void setDataList(List<HistoryInfoVo> dataList) {
		this.dataList = dataList;
	}

	public PageBean getPageBean() {
		return pageBean;
	}

	public void setPageBean(PageBean pageBean) {
		this.pageBean = pageBean;
	}
}
