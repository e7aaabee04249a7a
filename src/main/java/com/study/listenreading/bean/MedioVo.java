/*
 * Describes one media item in the playlist, mapped by xUtils DbUtils annotations to the n_playlist
 * table, with its download state, start and end times, play speed and duration. Four constructors
 * fill different subsets of fields. The two that take neither state nor times set state to 1,
 * which the field comment lists as not downloaded. changeToHis converts an item into a
 * HistoryInfoVo, parsing the string AudioId back into an int.
 */
package com.study.listenreading.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 媒体对象
 */
@Table(name = "n_playlist")
public class MedioVo {
    //主键id
    @Id(column = "id")
    @Column(column = "id")
    private int id;
    /**
     * Stored as a String, but changeToHis parses it as an int, so it must hold a decimal integer
     * for that conversion to work.
     */
    @Column(column = "AudioId")
    private String AudioId;
    @Column(column = "mediaImg")
    private String mediaImg;
    @Column(column = "mediaTitle")
    private String mediaTitle;
    @Column(column = "mediaIntro")
    private String mediaIntro;
    /**
     * This annotation binds to mediaSize below; the comment line between them does not separate
     * the annotation from its field.
     */
    @Column(column = "mediaSize")
    //资源大小
    private long mediaSize;
    //资源地址
    @Column(column = "path")
    private String path;

    //下载状态 0 下载暂停 1未下载，2下载中 3正在等待
    @Column(column="state")
    private int state;

    //记录结束时间
    @Column(column="endTime")
    private long endTime;
    //记录开始时间
    @Column(column="biginTime")
    private long biginTime;
    //记录播放速度
    @Column(column="playspeed")
    private float playspeed;
    /**
     * Only the five-argument constructor and the setter fill this field; the other constructors
     * leave it at 0, and changeToHis passes it on unchanged.
     */
    @Column(column = "mediaDuration")
    private long mediaDuration;

    /**
     * Fills every persisted field except mediaDuration, which stays 0.
     */
    public MedioVo(int id,String audioId, String mediaImg, String mediaTitle, String mediaIntro, long mediaSize, String path, int state, long endTime, long biginTime, float playspeed) {
        this.id = id;
        AudioId = audioId;
        this.mediaImg = mediaImg;
        this.mediaTitle = mediaTitle;
        this.mediaIntro = mediaIntro;
        this.mediaSize = mediaSize;
        this.path = path;
        this.state = state;
        this.endTime = endTime;
        this.biginTime = biginTime;
        this.playspeed = playspeed;
    }

    public MedioVo() {
    }

    /**
     * Used by MethodsInfoVo.changeMedioVo. Size stays 0, path stays null, and state is forced to 1
     * whatever the caller's own state was.
     */
    public MedioVo(String audioId, String mediaImg, String mediaTitle, String mediaIntro, long mediaDuration) {
        AudioId = audioId;
        this.mediaImg = mediaImg;
        this.mediaTitle = mediaTitle;
        this.mediaIntro = mediaIntro;
        this.mediaDuration = mediaDuration;
        this.state=1;
    }

    /**
     * Takes state and timing from the caller instead of defaulting state to 1; size, path and
     * duration stay 0 or null.
     */
    public MedioVo(String audioId, String mediaImg, String mediaTitle, String mediaIntro, int state, long endTime, long biginTime,float playspeed) {
        AudioId = audioId;
        this.mediaImg = mediaImg;
        this.mediaTitle = mediaTitle;
        this.mediaIntro = mediaIntro;
        this.state = state;
        this.endTime = endTime;
        this.biginTime = biginTime;
        this.playspeed=playspeed;
    }

    /**
     * Like the duration form, but records size and path instead, again starting at state 1.
     */
    public MedioVo(String audioId, String mediaImg, String mediaTitle, String mediaIntro, long mediaSize, String path) {
        AudioId = audioId;
        this.mediaImg = mediaImg;
        this.mediaTitle = mediaTitle;
        this.mediaIntro = mediaIntro;
        this.mediaSize = mediaSize;
        this.path = path;
        this.state=1;
    }

    public String getAudioId() {
        return AudioId;
    }

    public void setAudioId(String audioId) {
        AudioId = audioId;
    }

    public String getMediaImg() {
        return mediaImg;
    }

    public void setMediaImg(String mediaImg) {
        this.mediaImg = mediaImg;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    public String getMediaIntro() {
        return mediaIntro;
    }

    public void setMediaIntro(String mediaIntro) {
        this.mediaIntro = mediaIntro;
    }

    public long getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(long mediaSize) {
        this.mediaSize = mediaSize;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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

    public float getPlayspeed() {
        return playspeed;
    }

    public void setPlayspeed(float playspeed) {
        this.playspeed = playspeed;
    }

    public long getMediaDuration() {
        return mediaDuration;
    }

    public void setMediaDuration(long mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public static HistoryInfoVo changeToHis(MedioVo medio){
        HistoryInfoVo infoVo=null;
        if (medio!=null){
            // mediaSize is narrowed to int, so values above Integer.MAX_VALUE wrap: 3000000000
            // becomes -1294967296. Integer.parseInt throws NumberFormatException when AudioId is
            // null or not a decimal integer; "42" gives 42.
            infoVo=new HistoryInfoVo(medio.getMediaImg(),(int) medio.getMediaSize(), Integer.parseInt(medio.getAudioId()),medio.getMediaTitle(),medio.getMediaIntro(),medio.getMediaDuration());
        }
        return infoVo;
    }

}
