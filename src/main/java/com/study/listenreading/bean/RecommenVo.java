/*
 * Holds one page of daily recommendations with its paging data; unlike the other page classes,
 * both fields start null.
 */
package com.study.listenreading.bean;

import java.util.List;

/**
 * 每日推荐（分页）
 */
public class RecommenVo {

	private List<RecommDailyVo> datamap;// 每天的推荐

	private PageBean pageVo;// 分页信息

	public List<RecommDailyVo> getDatamap() {
		return datamap;
	}

	public void setDatamap(List<RecommDailyVo> datamap) {
		this.datamap = datamap;
	}

	public PageBean getPageVo() {
		return pageVo;
	}

	public void setPageVo(PageBean pageVo) {
		this.pageVo = pageVo;
	}
}
