package com.dordanor.huaihailive.entity;

/**
 * 接口地址
 */
public class Constant {

    /**
     * Every endpoint below is a compile-time constant built from this value, so Java inlines them
     * into the classes that use them, and a change here takes effect only after those classes are
     * recompiled as well.
     */
    public static final String URL = "http://api.example/";


    /**
     * login
     **/
    public static final String LOGIN = URL + "App/User/Login.aspx";
    /**
     * 注册
     **/
    public static final String REGISTER = URL + "App/User/Register.aspx";

    /**
     * 获取验证码
     **/
    public static final String SEND_CODE = URL + "App/User/VerifyCode.aspx";
    /**
     * 修改密码
     **/
    public static final String MODIFY_PASSWORD = URL + "App/User/ModifyPassword.aspx";
    /**
     * 找回密码
     **/
    public static final String FIND_PASSWORD = URL + "App/User/FindPassword.aspx";
    /**
     * 修改个人信息
     **/
    public static final String MODIFYUSERINFO = URL + "App/User/ModifyUserInfo.aspx";
    /**
     * 我的消息
     **/
    public static final String MY_MESSAGES = URL + "App/User/MyMessages.aspx";
    /**
     * 首页顶部广告栏
     **/
    public static final String MAIN_BANNER_LIST = URL + "App/Home/bannerList.aspx";
    /**
     * 首页新闻列表
     **/
    public static final String MAIN_NEWS_LIST = URL + "App/Home/NewsList.aspx";
    /**
     * 首页frgment 新闻tab
     **/
    public static final String CATEGORYLIST = URL + "App/Home/categoryList.aspx";
    /**
     * 首页frgment 新闻tab具体频道新闻
     **/
    public static final String NEWS_INFO = URL + "App/Home/ThreeNewsList.aspx";
    /**
     * 健康视频
     **/
    public static final String HEALTH_VIDEO = URL + "App/Health/Video.aspx";
    /**
     * 健康文章
     **/
    public static final String HEALTH_ABSTRACT = URL + "App/Health/Abstract.aspx";
    /**
     * 健康广告栏
     **/
    public static final String HEALTH_BANNER = URL + "App/Health/banner.aspx";
}
