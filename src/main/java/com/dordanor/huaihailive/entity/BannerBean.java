/*
 * Holds one banner entry parsed from server JSON: the image address to display and the address to
 * open when it is tapped.
 */
package com.dordanor.huaihailive.entity;

public class BannerBean {

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    private String adUrl;
    private String imgUrl;
    private String extra;

}
