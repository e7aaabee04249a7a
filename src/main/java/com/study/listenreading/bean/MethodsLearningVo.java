/*
 * Maps a study method to the n_methodslearning table through xUtils annotations and can be passed
 * around as a Serializable. Instances come from the full constructor, whose argument order differs
 * from the field order, or from setters. changtoTrackListVo then copies the editable parts into a
 * TrackListVo, so code written for track lists can work on a study method.
 */
package com.study.listenreading.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 描述:学习法实体类（首页学习法缓存一条）
 */
@Table(name = "n_methodslearning")
public class MethodsLearningVo implements Serializable {

	/**
	 * Fixed so a serialized instance reads back under the same class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The server sends id and stuid equal, both the method id.
	 */
	@Id(column = "id")
	@Column(column = "id")
	private int id;

	@Column(column = "stuid")
	private int stuid;// 学习法id

	@Column(column = "uid")
	private int uid;// 作者id

	@Column(column = "title")
	private String title;// 标题

	@Column(column = "img")
	private String img;// 图片

	@Column(column = "intro")
	private String intro;// 简介

	@Column(column = "joinNumber")
	private int joinNumber;// 参加人数

	@Column(column = "signDay")
	private int signDay;// 签到天数

	@Column(column = "isJoin")
	private int isJoin;// 是否参加 0 否 1 是

	public MethodsLearningVo() {
	}

	/**
	 * Parameters run joinNumber, img, id, uid, title, signDay, intro, isJoin, stuid, not in field
	 * order, so match each argument by position; stuid comes last.
	 */
	public MethodsLearningVo(int joinNumber, String img, int id, int uid, String title, int signDay, String intro, int isJoin, int stuid) {
		this.joinNumber = joinNumber;
		this.img = img;
		this.id = id;
		this.uid = uid;
		this.title = title;
		this.signDay = signDay;
		this.intro = intro;
		this.isJoin = isJoin;
		this.stuid = stuid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStuid() {
		return stuid;
	}

	public void setStuid(int stuid) {
		this.stuid = stuid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getJoinNumber() {
		return joinNumber;
	}

	public void setJoinNumber(int joinNumber) {
		this.joinNumber = joinNumber;
	}

	public int getSignDay() {
		return signDay;
	}

	public void setSignDay(int signDay) {
		this.signDay = signDay;
	}

	public int getIsJoin() {
		return isJoin;
	}

	public void setIsJoin(int isJoin) {
		this.isJoin = isJoin;
	}

	/**
	 * 学习法转换为TrackListVo（编辑学习法信息用），tid 为学习法id stuid
	 */
	public static TrackListVo changtoTrackListVo(MethodsLearningVo learningVo) {
		// Only stuid, title, img and intro carry over; id, uid, joinNumber, signDay and isJoin are
		// dropped, and a null learningVo throws NullPointerException.
		TrackListVo trackListVo = new TrackListVo();
		trackListVo.setTid(learningVo.getStuid());
		trackListVo.setTitle(learningVo.getTitle());
		trackListVo.setImg(learningVo.getImg());
		trackListVo.setIntro(learningVo.getIntro());
		return trackListVo;
	}
}
