/*
 * Maps one row of the everylister table, the daily listening list, through xUtils annotations; the
 * getNoNull getters give views an empty string in place of null, and changeMedioVo turns an entry
 * into a MedioVo for playback.
 */
package com.study.listenreading.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述:每日必听
 */
@Table(name = "everylister")
public class EveryListerVo {

	@Column(column = "id")
	@Id(column = "id")
	private int id;
	
	@Column(column = "img")
	private String img;

	@Column(column = "typeName")
	private String typeName;
	
	@Column(column = "title")
	private String title;
	
	@Column(column = "descr")
	private String descr;
	
	/**
	 * Kept as an int here; changeMedioVo turns it into a string id, so 42 becomes "42".
	 */
	@Column(column = "audioId")
	private int audioId;
	
	@Column(column = "profile")
	private String profile;
	
	/**
	 * Neither constructor sets this, so it is 0 until setDuration is called.
	 */
	@Column(column = "duration")
	private long duration;

	public EveryListerVo() {

	}

	public EveryListerVo(int id, String img, String typeName, String title,String descr,int audioId,String profile) {
		this.id = id;
		this.img = img;
		this.typeName = typeName;
		this.title = title;
		this.descr = descr;
		this.audioId = audioId;
		this.profile = profile;
	}
	
	/**
	 * Sets only id and title; every other field keeps its default.
	 */
	public EveryListerVo(int id, String title) {
		this.id = id;
		this.title = title;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}
	public String getImg() {
		return img;
	}
	//避免每日必听中的img字段为空，加载图片时ImageLoader报错
	public String getNoNullImg() {
		return img!=null?img:"";
	}
	
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getTypeName() {
		return typeName;
	}
	/**
	 * Returns "" instead of null, like getNoNullImg, so a missing value shows as empty text.
	 */
	public String getNoNullTypeName() {
		return typeName!=null?typeName:"";
	}
	
	public String getProfile() {
		return profile;
	}
	public void setProfile(String profile) {
		this.profile = profile;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public String getNoNullTitle() {
		return title!=null?title:"";
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}
	public String getDescr() {
		return descr;
	}
	public String getNoNullDescr() {
		return descr!=null?descr:"";
	}
	
	
	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}
	public int getAudioId() {
		return audioId;
	}

	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	/**
	 * everyListervo转换为MedioVo
	 * @param infoVo
	 * @return
	 */
	public static MedioVo changeMedioVo(EveryListerVo  infoVo){
		// Null gives null; profile, not descr, fills the fourth argument.
		return (infoVo != null)? new MedioVo(infoVo.getAudioId()+"", infoVo.getImg(),infoVo.getTitle(), infoVo.getProfile(), infoVo.getDuration()):null;
	}

}
