/*
 * Represents a method-set row, mapped by xUtils DbUtils annotations to the n_MyMethods table, and
 * converts it into a MethodsLearningVo through changto. Besides the empty constructor there are
 * two more: one fills every column, and one fills only the image, stuid, title and intro.
 */
package com.study.listenreading.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 我的方法集Vo
 */
@Table(name = "n_MyMethods")
public class MyMethods {
    /**
     * The primary key: the full constructor sets it, while the four-argument constructor leaves it
     * at 0.
     */
    @Id(column = "id")
    @Column(column = "id")
    private int id;
    @Column(column = "img")
    private String img;
    @Column(column = "title")
    private String title;
    @Column(column = "uid")
    private int uid;
    @Column(column = "stuid")
    private int stuid;
    @Column(column = "signDay")
    private int signDay;
    @Column(column = "intro")
    private String intro;
    @Column(column = "joinNumber")
    private int joinNumber;
    @Column(column = "type")
    private String type;

    public MyMethods() {
    }

    public MyMethods(int id, String img, String title, int uid, int stuid, int signDay, String intro, int joinNumber, String type) {
        this.id = id;
        this.img = img;
        this.title = title;
        this.uid = uid;
        this.stuid = stuid;
        this.signDay = signDay;
        this.intro = intro;
        this.joinNumber = joinNumber;
        this.type = type;
    }

    /**
     * Parameter order is img, stuid, title, intro, which differs from the field order. id, uid,
     * signDay and joinNumber stay 0, and type stays null.
     */
    public MyMethods(String img, int stuid, String title, String intro) {
        this.img = img;
        this.title = title;
        this.stuid = stuid;
        this.intro = intro;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStuid() {
        return stuid;
    }

    public void setStuid(int stuid) {
        this.stuid = stuid;
    }

    public int getSignDay() {
        return signDay;
    }

    public void setSignDay(int signDay) {
        this.signDay = signDay;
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

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * There is no null check, so a null argument throws NullPointerException at the first getter
     * call. stuid is passed both as the third and as the last argument, the literal 1 fills the
     * eighth, and id and type are not carried over.
     */
    public static MethodsLearningVo changto(MyMethods myMethods){
        return new MethodsLearningVo(myMethods.getJoinNumber(),myMethods.getImg(),myMethods.getStuid(),myMethods.getUid(),myMethods.getTitle(),myMethods.getSignDay(),myMethods.getIntro(),1,myMethods.getStuid());
    }

}
