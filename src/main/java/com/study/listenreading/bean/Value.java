/*
 * Holds one daily-recommendation item and converts items into the player's JumpPlayVo queue
 * entries and MedioVo objects. changePlayerList rotates a list so the chosen item comes first and
 * maps each one through changePlayerVo; changeMedioVo converts a single item.
 */
package com.study.listenreading.bean;

import java.util.ArrayList;
import java.util.List;

/**每日推荐的实体类*/
public class Value {

	private String img;//图片
	private int duration;//持续时间
	private String title;//标题
	private String recDesc;
	private int audioId;

	public Value() {
		super();
	}

	/**
	 * Leaves img null.
	 */
	public Value(int duration, String title, String recDesc, int audioId) {
		super();
		this.duration = duration;
		this.title = title;
		this.recDesc = recDesc;
		this.audioId = audioId;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getDuration() {
		return duration;
	}

	public int getNoNullDuration(){
		return Integer.valueOf(duration)!=null?duration:-1;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns "" in place of a null title; getNoNullRecDesc does the same for recDesc.
	 */
	public String getNoNullTitle(){
		return title!=null?title:"";
	}

	public void setRecDesc(String recDesc) {
		this.recDesc = recDesc;
	}

	public String getRecDesc() {
		return recDesc;
	}

	public String getNoNullRecDesc() {
		return recDesc!=null?recDesc:"";
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	public int getAudioId() {
		return audioId;
	}

	/**
	 * Same rotation as the reading list: null or empty input gives null, and with five items and
	 * position 3 the queue order is 3, 4, 0, 1, 2. position must lie in 0..size; otherwise get
	 * throws IndexOutOfBoundsException.
	 */
	public static List<JumpPlayVo> changePlayerList(List<Value> listVo, int position){
		List<JumpPlayVo> list = null;
		if(listVo!=null&&listVo.size()!=0){
			List<JumpPlayVo> playerList = new ArrayList<>();
			if(position == 0){
				for(Value vo:listVo){
					playerList.add(changePlayerVo(vo));
				}
			}else{
				for(int i=position;i<listVo.size();i++){
					Value vo = listVo.get(i);
					playerList.add(changePlayerVo(vo));
				}
				for(int i=0;i<position;i++){
					Value vo = listVo.get(i);
					playerList.add(changePlayerVo(vo));
				}
			}
			list = playerList;
		}
		return list;
	}



	public static JumpPlayVo changePlayerVo(Value vo){
		if(vo!=null){
			// recDesc fills both the third and fifth arguments and the fourth is null; the int
			// audioId becomes decimal text.
			return new JumpPlayVo(vo.getAudioId()+"",vo.getTitle(),vo.getRecDesc(),null,vo.getRecDesc());
		}
		return null;
	}

	/**
	 * Returns null for a null item; otherwise img, title, recDesc and duration pass through and
	 * audioId is turned into text.
	 */
	public static MedioVo changeMedioVo(Value value){
		if(value!=null){
			return new MedioVo(value.getAudioId()+"",value.getImg(), value.getTitle(), value.getRecDesc(), value.getDuration());
		}
		return null;
	}


}
