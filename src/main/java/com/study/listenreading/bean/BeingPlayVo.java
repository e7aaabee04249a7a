/*
 * Maps one row of the n_play table, the cached record of the item being played, through xUtils
 * column annotations; it holds data only, with no logic beyond getters and setters.
 */
package com.study.listenreading.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述:正在播放缓存实体
 */
@Table(name = "n_play")
public class BeingPlayVo {
	
	/**
	 * The table key, set through a constructor or setId.
	 */
	@Column(column = "id")
	@Id(column = "id")
	private int id;
	
	@Column(column = "duration")
	private int duration;
	
	@Column(column = "title")
	private String title;
	
	@Column(column = "path")
	private String path;
	
	@Column(column = "img")
	private String img;
	
	@Column(column = "descr")
	private String descr;
	
	@Column(column = "profile")
	private String profile;
	
	@Column(column = "resid")
	private String resid;
	
	/**
	 * Stored as a long while duration is an int, so the two values are kept in different widths.
	 */
	@Column(column = "CurrentPosition")
	private long CurrentPosition;
	
	/**
	 * Held as a String, not a boolean; this class does not define its values.
	 */
	@Column(column = "isCollection")
	private String isCollection;

	
	public BeingPlayVo() {}
	
	/**
	 * Leaves resid, CurrentPosition and isCollection at null, 0 and null.
	 */
	public BeingPlayVo(int id, int duration, String title,String path,String img,String descr,String profile) {
		super();
		this.id = id;
		this.duration = duration;
		this.title = title;
		this.path = path;
		this.img = img;
		this.descr = descr;
		this.profile = profile;
	}

	/**
	 * Parameter order differs from field order: resid comes second and isCollection last, so check
	 * positions when calling.
	 */
	public BeingPlayVo(int id, String resid, int duration, long currentPosition,
			String title, String path, String img, String descr,
			String profile,String isCollection) {
		super();
		this.id = id;
		this.resid = resid;
		this.duration = duration;
		CurrentPosition = currentPosition;
		this.isCollection = isCollection;
		this.title = title;
		this.path = path;
		this.img = img;
		this.descr = descr;
		this.profile = profile;
	}

	public String getResid() {
		return resid;
	}
	public void setResid(String resid) {
		this.resid = resid;
	}

	public String getProfile() {
		return profile;
	}
	public void setProfile(String profile) {
		this.profile = profile;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getDuration() {
		return duration;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getCurrentPosition() {
		return CurrentPosition;
	}
	public void setCurrentPosition(long currentPosition) {
		CurrentPosition = currentPosition;
	}

	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}

	public void setImg(String img) {
		this.img = img;
	}
	public String getImg() {
		return img;
	}
	
	public String getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(String isCollection) {
		this.isCollection = isCollection;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}
	public String getDescr() {
		return descr;
	}
	
	
}
