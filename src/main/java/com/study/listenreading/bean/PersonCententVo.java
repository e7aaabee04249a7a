/*
 * Pairs a UserVo with a UserCountVo so both travel as one object; each stays null until its setter
 * runs.
 */
package com.study.listenreading.bean;

/**
 * 个人中心内容vo
 */
public class PersonCententVo {
    private UserVo user;
    private UserCountVo userCount;

    public UserCountVo getUserCount() {
        return userCount;
    }

    public void setUserCount(UserCountVo userCount) {
        this.userCount = userCount;
    }

    public UserVo getUser() {
        return user;
    }

    public void setUser(UserVo user) {
        this.user = user;
    }
}
