/*
 * Holds one leaderboard row (an id, a user name, a read time and a head image path), mapped
 * through xUtils annotations onto the "ranklist" table. The row is filled by the four-argument
 * constructor or the setters and read back through the getters.
 */
package com.study.listenreading.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "ranklist")
public class RankListVo {

    /**
     * Table key and column in one; only the four-argument constructor sets it.
     */
    @Id(column = "id")
    @Column(column = "id")
    private int id;

    @Column(column = "username")
    private String username;

    @Column(column = "readTime")
    private int readTime;

    @Column(column = "headImg")
    private String headImg;

    /**
     * Leaves id and readTime at 0 and both strings null.
     */
    public RankListVo(){}

    public RankListVo(int id, String username, int readTime,String headImg) {
        this.id = id;
        this.username = username;
        this.readTime = readTime;
        this.headImg = headImg;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }

    public int getReadTime() {
        return readTime;
    }
}
