package com.obbevex.web_home.datamodel;

/**
 * 功能描述: 服务器接口的统一返回 {Success, Code, Reason, Content}
 * Code: 0 成功, 1 拒绝, 2 密码错误（仅登录）.
 */
public class BaseApi<T> {

    private boolean Success;
    private int Code;
    private String Reason;
    private T Content;

    public boolean isSuccess() {
        return Success;
    }

    public int getCode() {
        return Code;
    }

    public String getReason() {
        return Reason;
    }

    public T getContent() {
        return Content;
    }
}
