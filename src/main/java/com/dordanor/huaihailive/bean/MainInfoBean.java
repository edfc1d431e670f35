/*
 * A NewsBean with an extra type string alongside the inherited title, url, image and time.
 */
package com.dordanor.huaihailive.bean;

/**
 * 首页宫格：type 0..3 决定打开的页面
 */
public class MainInfoBean extends NewsBean {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
