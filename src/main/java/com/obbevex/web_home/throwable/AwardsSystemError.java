/*
 * Joins two strings into one Throwable message, so msg a with info b gives a(b), and getDetailMsg
 * returns msg:a(b).
 */
package com.obbevex.web_home.throwable;

/**
 * 描述 自定义Throwable,include two params:msg,info
 */
public class AwardsSystemError extends Throwable {

    public AwardsSystemError(String msg, String info) {
        super(msg + "(" + info + ")");
    }

    public String getDetailMsg() {
        return "msg:" + this.getMessage();
    }
}
