/*
 * Serializable holder for one column-list entry: two ids, an image path, a title, a link, a file
 * type, ad text and a list display type. Four constructors fill different subsets of the fields.
 * Any field a constructor skips stays null, because every field is boxed or a String. Nothing here
 * reads or checks the values.
 */
package com.study.listenreading.bean;

import java.io.Serializable;

/**栏目列表的实体类*/
public class Resource implements Serializable{

	private Integer id;
	private Integer resId;
	private String  resImg;
	private String title;
	private String picLink;
	private Integer filetype;
	private String ads;
	/**
	 * Boxed, so an unset display type reads as null, and unboxing it into an int would throw
	 * NullPointerException.
	 */
	private Integer main_list_show_type;
	
	public Resource(){}
	
	/**
	 * Fills only id and title.
	 */
	public Resource(Integer id, String title){
		this.id=id;
		this.title=title;
	}
	
	/**
	 * Fills only title and display type, leaving both ids null.
	 */
	public Resource(String title, Integer main_list_show_type){
		this.title=title;
		this.main_list_show_type=main_list_show_type;
	}
	
	/**
	 * Full constructor; sets every field.
	 */
	public Resource(Integer id, Integer resId, String resImg, String title, String picLink, Integer filetype, String ads,	Integer main_list_show_type){
		this.id=id;
		this.resId=resId;
		this.resImg=resImg;
		this.title=title;
		this.picLink=picLink;
		this.filetype=filetype;
		this.ads=ads;
		this.main_list_show_type=main_list_show_type;
	}
	
	/**
	 * Same as the full constructor but without id, which stays null.
	 */
	public Resource(Integer resId, String resImg, String title, String picLink, Integer filetype, String ads, Integer main_list_show_type){
		this.resId=resId;
		this.resImg=resImg;
		this.title=title;
		this.picLink=picLink;
		this.filetype=filetype;
		this.ads=ads;
		this.main_list_show_type=main_list_show_type;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicLink() {
		return picLink;
	}

	public void setPicLink(String picLink) {
		this.picLink = picLink;
	}

	public Integer getFiletype() {
		return filetype;
	}

	public void setFiletype(Integer filetype) {
		this.filetype = filetype;
	}

	public Integer getMain_list_show_type() {
		return main_list_show_type;
	}

	public void setMain_list_show_type(Integer main_list_show_type) {
		this.main_list_show_type = main_list_show_type;
	}

	public Integer getResId() {
		return resId;
	}

	public void setResId(Integer resId) {
		this.resId = resId;
	}

	public String getResImg() {
		return resImg;
	}

	public void setResImg(String resImg) {
		this.resImg = resImg;
	}

	public String getAds() {
		return ads;
	}

	public void setAds(String ads) {
		this.ads = ads;
	}
	
}
