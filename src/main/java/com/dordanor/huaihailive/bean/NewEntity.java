/*
 * Holds only the result and message of a server reply. Callers read the info part from the raw
 * JSONObject passed alongside it.
 */
package com.dordanor.huaihailive.bean;

/**
 * 服务器的应答 {"result","message","info"}
 */
public class NewEntity {

    private String result, message;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
