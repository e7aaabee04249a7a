/*
 * Maps one row of the n_download table, an entry in the download queue, through xUtils
 * annotations, offers constructors for a full row, a row without id or path, and a bare resource
 * id with length, and converts an entry into a MedioVo for playback.
 */
package com.study.listenreading.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述:下载队列实体类
 */
@Table(name = "n_download")
public class DowningVo {

	/**
	 * Key column; constructors other than the twelve-argument one leave it 0.
	 */
	@Column(column = "id")
	@Id(column = "id")
	private int id;
	
	@Column(column = "resId")
	private String resId;
	
	@Column(column = "resname")
	private String resname;
	
	@Column(column = "desc")
	private String desc;
	
	@Column(column = "url")
	private String url;
	
	/**
	 * Only the twelve-argument constructor and setPath fill this; otherwise it stays null.
	 */
	@Column(column = "path")
	private String path;
	
	@Column(column = "timelength")
	private long timelength;
	
	@Column(column = "imgurl")
	private String imgurl;
	
	/**
	 * resSize, currentSize and progress are stored independently; nothing here derives progress
	 * from the two sizes, so each must be set by the caller.
	 */
	@Column(column = "resSize")
	private long resSize;
	
	@Column(column = "currentSize")
	private long currentSize;
	
	@Column(column = "progress")
	private long progress;
	
	/**
	 * An int code whose values this class does not define.
	 */
	@Column(column = "state")
	private int state;
	
	
	public DowningVo() {}

	/**
	 * Sets every column, including id and path.
	 */
	public DowningVo(int id, String resId, String resname, String desc,
			String url, String path, long timelength, String imgurl,
			long resSize, long currentSize, long progress, int state) {
		super();
		this.id = id;
		this.resId = resId;
		this.resname = resname;
		this.desc = desc;
		this.url = url;
		this.path = path;
		this.timelength = timelength;
		this.imgurl = imgurl;
		this.resSize = resSize;
		this.currentSize = currentSize;
		this.progress = progress;
		this.state = state;
	}


	/**
	 * Omits id and path, which stay 0 and null.
	 */
	public DowningVo(String resId, String resname, String desc, String url,
			long timelength, String imgurl, long resSize, long currentSize,
			long progress, int state) {
		super();
		this.resId = resId;
		this.resname = resname;
		this.desc = desc;
		this.url = url;
		this.timelength = timelength;
		this.imgurl = imgurl;
		this.resSize = resSize;
		this.progress = progress;
		this.currentSize = currentSize;
		this.state = state;
	}

	/**
	 * Sets only resId and timelength; every other field keeps its default.
	 */
	public DowningVo(String resId, long timelength) {
		super();
		this.resId = resId;
		this.timelength = timelength;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getResname() {
		return resname;
	}

	public void setResname(String resname) {
		this.resname = resname;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getTimelength() {
		return timelength;
	}

	public void setTimelength(long timelength) {
		this.timelength = timelength;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public long getResSize() {
		return resSize;
	}

	public void setResSize(long resSize) {
		this.resSize = resSize;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}
	
	/**
	 * downingVo转换为MedioVo
	 * @param downingVo
	 * @return
	 */
	public static MedioVo changeMedioVo(DowningVo  downingVo){
		// Null gives null. The fifth MedioVo argument is the duration, timelength. url, path,
		// resSize, progress and state are not carried over.
		return downingVo != null ? new MedioVo(downingVo.getResId(), downingVo.getImgurl(), downingVo.getResname(), downingVo.getDesc(), downingVo.getTimelength()):null;
	}
}
