/*
 * Holds one daily-recommendation group, mapped onto the "classicrecommend" table, with a name, a
 * raw JSON string and a list of Value items.
 */
package com.study.listenreading.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

/**每日推荐的实体类*/
@Table(name="classicrecommend")
public class RecommDailyVo{
	@Id(column="id")
	@Column(column="id")
    private Integer id;

    @Column(column="jsondata")
    private String jsondata;

	@Column(column="name")
	private String name;//名字

	private List<Value> value;//内容


	public String getJsondata() {
		return jsondata;
	}

	public void setJsondata(String jsondata) {
		this.jsondata = jsondata;
	}


	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Returns "" in place of a null name, so callers never get null here.
	 */
	public String getNoNullName(){
		return name!=null?name:"";
	}

	public void setValue(List<Value> value)
	{
		this.value = value;
	}

	public List<Value> getValue()
	{
		return value;
	}

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
