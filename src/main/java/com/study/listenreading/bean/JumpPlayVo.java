/*
 * Carries one item's id, name, descriptions, url and image to the player screen as a Serializable
 * value. The converters in HistoryPlayVo and OffDownVo fill resdesc and resprofile from the same
 * source description.
 */
package com.study.listenreading.bean;

import java.io.Serializable;

/**
 * 播放界面传递参数类 （把首页实体类加到播放列表中）
 */
public class JumpPlayVo implements Serializable{
    //资源id
    private String resid;
    //资源名称
    private String resname;
    //资源简介
    private String resdesc;
    //资源地址
    private String resurl;
    //资源图片
    private String resimgurl;
    //资源简介
    private String resprofile;

    /**
     * Fixed at 1, so data serialized earlier can still be read back after compatible field
     * changes; changing the value makes data serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID   = 1L;

    /**
     * Leaves every field null; values are then filled through the setters.
     */
    public JumpPlayVo() {
    }

    /**
     * Leaves resurl null. The HistoryPlayVo converter builds its results through this
     * constructor.
     */
    public JumpPlayVo(String resid, String resname, String resdesc,
                      String resimgurl,String resprofile) {
        this.resid = resid;
        this.resname = resname;
        this.resdesc = resdesc;
        this.resimgurl = resimgurl;
        this.resprofile=resprofile;
    }

    /**
     * Sets every field, including resurl. OffDownVo.changePlayerVo uses this form, so items built
     * from downloads keep their address.
     */
    public JumpPlayVo(String resid, String resname, String resdesc, String resurl,
                      String resimgurl,String resprofile) {
        this.resid = resid;
        this.resname = resname;
        this.resdesc = resdesc;
        this.resurl = resurl;
        this.resimgurl = resimgurl;
        this.resprofile=resprofile;
    }

    public String getResprofile() {
        return resprofile;
    }

    public void setResprofile(String resprofile) {
        this.resprofile = resprofile;
    }

    public String getResimgurl() {
        return resimgurl;
    }

    public void setResimgurl(String resimgurl) {
        this.resimgurl = resimgurl;
    }

    public String getResname() {
        return resname;
    }
    public void setResname(String resname) {
        this.resname = resname;
    }
    public String getResid() {
        return resid;
    }
    public void setResid(String resid) {
        this.resid = resid;
    }
    public String getResdesc() {
        return resdesc;
    }
    public void setResdesc(String resdesc) {
        this.resdesc = resdesc;
    }
    public String getResurl() {
        return resurl;
    }
    public void setResurl(String resurl) {
        this.resurl = resurl;
    }

}
