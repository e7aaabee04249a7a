/*
 * Holds a name, an int image id and a list of MoreCgVo.val entries. setValue keeps the caller's
 * list reference, so later changes to that list show through getValue.
 */
package com.study.listenreading.bean;

import java.util.List;

/**
 * 综合更多一级类别显示数据vo
 */
public class MoreCatePrimaryVo {
    private String fname;
    private int imgid;
    private List<MoreCgVo.val> value;

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public int getImgid() {
        return imgid;
    }

    public void setImgid(int imgid) {
        this.imgid = imgid;
    }

    public List<MoreCgVo.val> getValue() {
        return value;
    }

    public void setValue(List<MoreCgVo.val> value) {
        this.value = value;
    }

}
