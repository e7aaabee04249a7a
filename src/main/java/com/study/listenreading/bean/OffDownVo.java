/*
 * Represents one offline-download row, mapped by xUtils DbUtils annotations to the n_download
 * table, and turns download lists into JumpPlayVo lists for the player. It has the same fields as
 * HistoryPlayVo, but its converter uses the six-argument JumpPlayVo constructor, so the stored url
 * reaches the player item. changePlayerList rotates the list to start at the chosen entry, and
 * changePlayerVo converts each element.
 */
package com.study.listenreading.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.study.listenreading.view.SlideView;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线下载vobean
 */

@Table(name="n_download")
public class OffDownVo {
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

    public String getResname() {
        return resname;
    }

    public OffDownVo() {
    }

    /**
     * Sets everything except id and slideView; the parameter resprofile fills desc, and resurl
     * fills url.
     */
    public OffDownVo(int resId, String resname, String resprofile, String resurl, long timelength,String imgurl) {
        this.resId = resId;
        this.resname = resname;
        this.desc = resprofile;
        this.url = resurl;
        this.timelength = timelength;
        this.imgurl=imgurl;
    }

    public OffDownVo(int id, int resId, String resname, String resprofile, String resurl, long timelength,String imgurl,SlideView slideView) {
        this.id = id;
        this.resId = resId;
        this.resname = resname;
        this.desc = resprofile;
        this.url = resurl;
        this.timelength = timelength;
        this.imgurl=imgurl;
        this.slideView=slideView;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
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

    /*** 转播放类
     * @param listSearch  需要转的列表
     * @param pos 播放号
     * @return 从播放号开始排列的播放列表
     */
    public static List<JumpPlayVo> changePlayerList(List<OffDownVo> listSearch, int pos){
        List<JumpPlayVo> list=null;
        if (listSearch!=null&&listSearch.size()!=0){
            list=new ArrayList<>();
            // A null or empty list gives null, not an empty list. Otherwise, with five entries and
            // pos 3, the order is 3, 4, 0, 1, 2. A pos equal to size gives list order, and a
            // negative or larger pos makes get throw IndexOutOfBoundsException.
            if (pos==0){
                for (OffDownVo infoVo:listSearch){
                    list.add(changePlayerVo(infoVo));
                }
            }else{
                int i=0;
                for (i=pos;i<listSearch.size();i++){
                    list.add(changePlayerVo(listSearch.get(i)));
                }
                for (i=0;i<pos;i++){
                    list.add(changePlayerVo(listSearch.get(i)));
                }
            }
        }
        return list;
    }

    public static JumpPlayVo changePlayerVo(OffDownVo offDownVo){
        JumpPlayVo player=null;
        if (offDownVo!=null){
            // desc fills both resdesc and resprofile, the int resId becomes text such as "12", and
            // timelength is not carried over. A null element yields a null entry in the list.
            player=new JumpPlayVo(offDownVo.getResId()+"",offDownVo.getResname(),offDownVo.getDesc(),offDownVo.getUrl(),offDownVo.getImgurl(),offDownVo.getDesc());
        }
        return player;
    }

}
