/*
 * Holds one reading-list entry, mapped onto the "readerlist" table, and converts entries into the
 * player's JumpPlayVo and MedioVo objects. changePlayerList builds a play queue by rotating the
 * list so the chosen entry comes first, passing each entry through changePlayerVo; changeMedioVo
 * converts a single entry.
 */
package com.study.listenreading.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

@Table(name = "readerlist")
public class ReadListVo {

    @Id(column = "id")
    @Column(column = "id")
    private int id;

    @Column(column = "profile")
    private String profile;

    @Column(column = "title")
    private String title;

    @Column(column = "duration")
    private long duration;

    @Column(column = "img")
    private String img;

    /**
     * Boxed Long, so it can be null; the converters join it with "", and a null id becomes the
     * text "null".
     */
    @Column(column = "audioId")
    private Long audioId;

    public ReadListVo(){}

    /**
     * Leaves duration at 0 and img null.
     */
    public ReadListVo(int id, String profile, String title,Long audioId) {
        this.id = id;
        this.profile = profile;
        this.title = title;
        this.audioId = audioId;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getAudioId() {
        return audioId;
    }

    public void setAudioId(Long audioId) {
        this.audioId = audioId;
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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Returns null for a null or empty list. Otherwise entries from position to the end come
     * first, then those before it: with four entries and position 2 the order is 2, 3, 0, 1.
     * position must lie in 0..size. Above that, the second loop reads past the end and get throws
     * IndexOutOfBoundsException, and a negative value throws in the first loop.
     */
    public static List<JumpPlayVo> changePlayerList(List<ReadListVo> listVo, int position){
        List<JumpPlayVo> list = null;
        if(listVo!=null&&listVo.size()!=0){
            List<JumpPlayVo> playerList = new ArrayList<>();
            if(position == 0){
                for(ReadListVo vo:listVo){
                    playerList.add(changePlayerVo(vo));
                }
            }else{
                for(int i=position;i<listVo.size();i++){
                    ReadListVo vo = listVo.get(i);
                    playerList.add(changePlayerVo(vo));
                }
                for(int i=0;i<position;i++){
                    ReadListVo vo = listVo.get(i);
                    playerList.add(changePlayerVo(vo));
                }
            }
            list = playerList;
        }
        return list;
    }

    /**
     * A null entry maps to null, so the queue keeps its slot. profile fills both the third and
     * fifth arguments and the fourth is null.
     */
    public static JumpPlayVo changePlayerVo(ReadListVo vo){
        if(vo!=null){
            return new JumpPlayVo(vo.getAudioId()+"",vo.getTitle(),vo.getProfile(),null,vo.getProfile());
        }
        return null;
    }

    public static MedioVo changeMedioVo(ReadListVo infoVo){
        if(infoVo!=null){
            return new MedioVo(infoVo.getAudioId()+"",infoVo.getImg(), infoVo.getTitle(), infoVo.getProfile(), infoVo.getDuration());
        }
        return null;
    }

}
