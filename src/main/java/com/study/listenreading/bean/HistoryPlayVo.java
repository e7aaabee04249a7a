/*
 * Represents one playback-history row, mapped by xUtils DbUtils annotations to the historyrecord
 * table, and turns lists of these rows into JumpPlayVo lists for the player. changePlayerList
 * walks the list from a chosen index, wraps around to the front, and hands each element to
 * changePlayerVo. changePlayerVo copies the resource id as a string plus the name, description and
 * image. A null or empty input list yields null rather than an empty list.
 */
package com.study.listenreading.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.study.listenreading.view.SlideView;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史播放的Vo
 */
@Table(name="historyrecord")
public class HistoryPlayVo {
    @Id(column = "id")
    @Column(column="id")
    private int id;
    //资源id
    @Column(column="resId")
    private int resId;
    //资源名称
    @Column(column="resname")
    private String resname;
    //资源简介
    @Column(column="desc")
    private String desc;
    //资源地址
    @Column(column="url")
    private String url;
    //资源时长
    @Column(column="timelength")
    private long timelength;
    //资源图片地址
    @Column(column="imgurl")
    private String imgurl;
    public SlideView slideView;

    public HistoryPlayVo() {
    }

    /**
     * Leaves id and timelength at 0 and slideView null. The parameter names differ from the
     * fields: resprofile fills desc, resurl fills url and resimgurl fills imgurl.
     */
    public HistoryPlayVo(int resId, String resname, String resprofile, String resurl, String resimgurl) {
        this.resId = resId;
        this.resname = resname;
        this.desc = resprofile;
        this.url = resurl;
        this.imgurl = resimgurl;
    }

    public HistoryPlayVo(int id, int resId, String resname, String desc, String url, long timelength, String imgurl, SlideView slideView) {
        this.id = id;
        this.resId = resId;
        this.resname = resname;
        this.desc = desc;
        this.url = url;
        this.timelength = timelength;
        this.imgurl = imgurl;
        this.slideView = slideView;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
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

    public static List<JumpPlayVo> changePlayerList(List<HistoryPlayVo> listVo,int position){
        List<JumpPlayVo> lis=null;
        if (listVo!=null&&listVo.size()!=0){
            lis=new ArrayList<JumpPlayVo>();
            // Position 0 copies in list order and any other value rotates: with four items and
            // position 2 the result holds items 2, 3, 0, 1. Position equal to size also gives list
            // order, while a negative or larger value makes get throw IndexOutOfBoundsException.
            if (position==0){
                for (HistoryPlayVo vo:listVo){
                    lis.add(changePlayerVo(vo));
                }
            }else {
                int i=0;
                for (i=position;i<listVo.size();i++){
                    lis.add(changePlayerVo(listVo.get(i)));
                }
                for (i=0;i<position;i++){
                    lis.add(changePlayerVo(listVo.get(i)));
                }
            }
        }
        return lis;
    }

    public static JumpPlayVo changePlayerVo(HistoryPlayVo vo){
        JumpPlayVo plays=null;
        if (vo!=null){
            // The int id becomes text by concatenation, so 57 gives "57". desc fills both the
            // description and the profile argument, timelength is dropped, and a null element
            // becomes a null entry in the list.
            plays=new JumpPlayVo(vo.getResId()+"",vo.getResname(),vo.getDesc(),vo.getImgurl(),vo.getDesc());
        }
        return plays;
    }
}
