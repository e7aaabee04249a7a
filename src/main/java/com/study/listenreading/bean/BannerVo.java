/*
 * Maps rows of the mainbanner table through xUtils annotations and converts banners into player
 * objects, turning only those whose type is "1" into a JumpPlayVo or MedioVo and leaving null for
 * the rest.
 */
package com.study.listenreading.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:轮播图实体类
 *         id,seq，descr，title，type，datails,img,duration=0
 */
@Table(name = "mainbanner")
public class BannerVo {
	@Id(column = "id")
	@Column(column = "id")
	private int id;
	
	@Column(column = "seq")
	private Integer seq;

	@Column(column = "descr")
	private String descr;

	@Column(column = "title")
	private String title;

	@Column(column = "type")
	private String type;

	@Column(column = "datails")
	private String datails;

	@Column(column = "img")
	private String img;
	
	/**
	 * The seven-argument constructor does not set this, so it stays 0 until setDuration is called.
	 */
	@Column(column = "duration")
	private long duration;

	public BannerVo() {
	}

	public BannerVo(int id,Integer seq, String descr, String title, String type,
			String datails, String img) {
		super();
		this.id = id;
		this.seq = seq;
		this.descr = descr;
		this.title = title;
		this.type = type;
		this.datails = datails;
		this.img = img;
	}


	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDatails() {
		return datails;
	}

	public void setDatails(String datails) {
		this.datails = datails;
	}

	public String getImg() {
		return img;
	}
	
	//避免banner中的img字段为空，加载图片时ImageLoader报错
	public String getNoNullImg() {
		return img!=null?img:"";
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}


	/**
	 * 把轮播图列表转换为playlist，type不为1的项转换为null
	 * @param listVo
	 * @param position (播放列表position位置开始)
	 * @return 列表为空时返回null
	 */
	public static List<JumpPlayVo> changePlayerList(List<BannerVo> listVo,int position){
		// Returns a new list rotated to start at position, with null slots kept so its size equals
		// the input's: for banners A, B, C, D and position 2 the result is C, D, A, B. position
		// must lie in 0..size, or get throws IndexOutOfBoundsException.
		List<JumpPlayVo> pList = null;
		List<JumpPlayVo> playerList = null;
		if(null != listVo && listVo.size()!= 0 ){
			playerList = new ArrayList<JumpPlayVo>();
			// Position 0 copies the list in order; the else branch would give the same result.
			if(position ==0){
				for(BannerVo j : listVo){
					playerList.add(changePlayerVo(j));
				}
				pList = playerList;
			}else{
				for(int i = position  ; i < listVo.size(); i++){
					playerList.add(changePlayerVo(listVo.get(i)));
				}
				for(int j = 0 ; j < position ; j++){
					playerList.add(changePlayerVo(listVo.get(j)));
				}
				pList = playerList;
			}
		}
		return pList;
	}
	
	public static JumpPlayVo changePlayerVo(BannerVo vo){
		// A non-null banner must have a non-null type, or equals throws NullPointerException.
		return (vo!= null && vo.getType().equals("1"))?new JumpPlayVo(vo.getDatails(), vo.getTitle(), vo.getDescr(),vo.getImg(),vo.getDescr()):null;
	}
	
	public static MedioVo changeMedioVo(BannerVo banner){
		// Unlike changePlayerVo, this carries duration across.
		return (banner!= null && banner.getType().equals("1"))?new MedioVo(banner.getDatails(), banner.getImg(), banner.getTitle(), banner.getDescr(), banner.getDuration()):null;
	}
}
