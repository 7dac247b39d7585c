package com.obbevex.web_home.base;

/**
 * 含 Fragment 的页面基类
 */
public class FragmentActivityBase extends ActivityBase {
}
