/*
 * Groups health articles under one type: a type name, a type id and a list of TypeListBean items.
 * TypeListBean adds nothing to NewsBean, so each article is bound by the NewsBean-based adapters
 * like any other list item.
 */
package com.dordanor.huaihailive.entity;

import com.dordanor.huaihailive.bean.NewsBean;

import java.util.List;

/**
 * 健康文章：一个类型和它的文章
 */
public class AbstactBean {

    public String getTyeName() {
        return tyeName;
    }

    public void setTyeName(String tyeName) {
        this.tyeName = tyeName;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public List<TypeListBean> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<TypeListBean> typeList) {
        this.typeList = typeList;
    }

    private String tyeName;
    private String typeId;
    private List<TypeListBean> typeList;

    /** 一篇文章：title, url */
    public static class TypeListBean extends NewsBean {
    }
}
