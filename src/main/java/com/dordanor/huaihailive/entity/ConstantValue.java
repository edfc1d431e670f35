/*
 * Mutable static values shared across the app: the current user's details, a preferences name, and
 * the result string that fragments compare server replies against.
 */
package com.dordanor.huaihailive.entity;

public class ConstantValue {
    /***
     * 当前用户Id
     */
    public static String userId;

    public static String PFNAME = "config";
    public static String RESULT = "success";
    public static String userRemark;
    public static String userImg;
    public static String userkName;
    public static String mobile;
    public static String helpUrl;

}
