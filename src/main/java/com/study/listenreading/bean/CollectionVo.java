/*
 * One page of the user's favorites, holding the items together with paging data.
 */
package com.study.listenreading.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏（分页）
 */
public class CollectionVo {

	/**
	 * Both fields start non-empty, so an absent key in the JSON still leaves an empty list and a
	 * default PageBean.
	 */
	private List<MyCollectionVo> dataList = new ArrayList<MyCollectionVo>();// 收藏列表

	private PageBean pageBean = new PageBean();// 分页信息

	public List<MyCollectionVo> getDataList() {
		return dataList;
	}

	public void setDataList(List<MyCollectionVo> dataList) {
		this.dataList = dataList;
	}

	public PageBean getPageBean() {
		return pageBean;
	}

	public void setPageBean(PageBean pageBean) {
		this.pageBean = pageBean;
	}
}
