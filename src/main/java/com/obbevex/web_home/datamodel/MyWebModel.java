/*
 * Carries the address of the user's built site, read-only.
 */
package com.obbevex.web_home.datamodel;

/**
 * 功能描述: 我的网站，WebUrl 为建成网站的完整地址
 */
public class MyWebModel {

    private String WebUrl;

    public String getWebUrl() {
        return WebUrl;
    }
}
