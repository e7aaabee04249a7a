/*
 * Holds one page of platform resources: a list of DataList entries plus a PageBean. Both start as
 * fresh empty objects, so the getters return non-null values until a setter is given null.
 */
package com.study.listenreading.bean;

import java.util.ArrayList;
import java.util.List;

public class ResourcePlatVo {

	/**
	 * setDatalist assigns the caller's list rather than copying into it, so later changes to that
	 * list show through here.
	 */
	private List<DataList> datalist = new ArrayList<DataList>();
	private PageBean pageBean = new PageBean();

	public List<DataList> getDatalist() {
		return datalist;
	}

	public void setDatalist(List<DataList> datalist) {
		this.datalist = datalist;
	}

	public PageBean getPageBean() {
		return pageBean;
	}

	public void setPageBean(PageBean pageBean) {
		this.pageBean = pageBean;
	}

	/**
	 * Non-static inner class, so each instance is bound to an enclosing ResourcePlatVo and must be
	 * created through one, as outer.new DataList().
	 */
	public class DataList {

		private int channel;
		/**
		 * detailId is text while the other ids are ints.
		 */
		private String detailId;
		private int detailType;
		private int id;
		private String imgpath;
		private String intro;
		private String name;
		private int recSecId;

		public int getChannel() {
			return channel;
		}

		public void setChannel(int channel) {
			this.channel = channel;
		}

		public String getDetailId() {
			return detailId;
		}

		public void setDetailId(String detailId) {
			this.detailId = detailId;
		}

		public int getDetailType() {
			return detailType;
		}

		public void setDetailType(int detailType) {
			this.detailType = detailType;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getImgpath() {
			return imgpath;
		}

		public void setImgpath(String imgpath) {
			this.imgpath = imgpath;
		}

		public String getIntro() {
			return intro;
		}

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getRecSecId() {
			return recSecId;
		}

		public void setRecSecId(int recSecId) {
			this.recSecId = recSecId;
		}
	}
}
