/*
 * Holds one page of audio resources under a category with its paging data, and turns a single
 * resource into a MedioVo. The list and page objects start non-null, and Data is the record for
 * each item.
 */
package com.study.listenreading.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类下的资源（分页）
 */
public class MainCateInfoVo {

	private List<Data> dataList = new ArrayList<Data>();// 资源列表

	private PageBean pageBean = new PageBean();// 分页信息

	public List<Data> getDataList() {
		return dataList;
	}

	public void setDataList(List<Data> dataList) {
		this.dataList = dataList;
	}

	public PageBean getPageBean() {
		return pageBean;
	}

	public void setPageBean(PageBean pageBean) {
		this.pageBean = pageBean;
	}

	/**
	 * Data转换为MedioVo，null 返回 null
	 */
	public static MedioVo changeMedioVo(Data data) {
		// Concatenating with an empty string turns the int audioId into its decimal text, e.g. 42
		// becomes "42"; img, title, profile and duration follow unchanged in that order.
		return data != null ? new MedioVo(data.getAudioId() + "", data.getImg(), data.getTitle(), data.getProfile(), data.getDuration()) : null;
	}

	/**
	 * 资源（音频）。Static and Serializable, because the list travels as an Intent extra to the
	 * batch download screen.
	 */
	public static class Data implements Serializable {

		/**
		 * Fixed so a Data written into an Intent reads back under the same class.
		 */
		private static final long serialVersionUID = 1L;

		private int audioId;// 音频id

		private String title;// 标题

		private String profile;// 简介

		private String img;// 图片

		private long duration;// 时长（毫秒）

		public int getAudioId() {
			return audioId;
		}

		public void setAudioId(int audioId) {
			this.audioId = audioId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getProfile() {
			return profile;
		}

		public void setProfile(String profile) {
			this.profile = profile;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public long getDuration() {
			return duration;
		}

		public void setDuration(long duration) {
			this.duration = duration;
		}
	}
}
