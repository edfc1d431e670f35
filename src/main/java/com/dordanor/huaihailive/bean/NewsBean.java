/*
 * Plain holder for one list item: title, category id, link url, image url and time, all as
 * strings. NewsImgLeftAdapter binds title, time and img, and MyMessagesActivity opens url when it
 * is non-empty.
 */
package com.dordanor.huaihailive.bean;

public class NewsBean {

    private String title, categoryId, url, img, time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
