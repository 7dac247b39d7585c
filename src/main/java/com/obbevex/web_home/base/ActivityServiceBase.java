package com.obbevex.web_home.base;

/**
 * 客服页面基类
 */
public class ActivityServiceBase extends ActivityBase {
}
