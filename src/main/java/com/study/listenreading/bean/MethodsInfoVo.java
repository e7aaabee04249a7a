/*
 * Holds one method-set entry in memory, with no persistence annotations, and converts it into a
 * MedioVo for playback in one of two ways. changeMedioVo keeps the duration, but the MedioVo
 * constructor forces the new item's state to 1. changeFramentMedioVo keeps state, end time, begin
 * time and speed but leaves the duration at 0. Both return null for a null input.
 */
package com.study.listenreading.bean;

/**
 * 我的方法集 信息vo
 */
public class MethodsInfoVo {
    //方法集简介
    private String profile;
    //方法集名称
    private String title;
    //资源时长之和
    private int duration;
    /**
     * changeFramentMedioVo copies this value unchanged into MedioVo.state, where it is read
     * against that field's download-state codes.
     */
    private int state;
    //方法集封面图片
    private String img;
    /**
     * Held as an int here; both converters turn it into the String AudioId by appending it to an
     * empty string.
     */
    private int auidoId;
    //记录结束的时间，休眠用
    private long endTime;
    //记录开始的时间，休眠用
    private long biginTime;
    //记录播放速度
    private float speed;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getAuidoId() {
        return auidoId;
    }

    public void setAuidoId(int auidoId) {
        this.auidoId = auidoId;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getBiginTime() {
        return biginTime;
    }

    public void setBiginTime(long biginTime) {
        this.biginTime = biginTime;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
    public static MedioVo changeMedioVo(MethodsInfoVo infoVo){
        MedioVo medio=null;
        if (infoVo!=null){
            // The int duration widens to long without loss; 3600 stays 3600.
            medio=new MedioVo(infoVo.getAuidoId()+"",infoVo.getImg(),infoVo.getTitle(),infoVo.getProfile(),infoVo.getDuration());
        }
        return  medio;
    }

    public static MedioVo changeFramentMedioVo(MethodsInfoVo infoVo){
        MedioVo medio=null;
        if (infoVo!=null){
            medio=new MedioVo(infoVo.getAuidoId()+"",infoVo.getImg(),infoVo.getTitle(),infoVo.getProfile(),infoVo.getState(),infoVo.getEndTime(),infoVo.getBiginTime(),infoVo.getSpeed());
        }
        return  medio;
    }
}
