package com.obbevex.web_home.utils;

/**
 * 界面辅助（目前只作为字段类型使用）
 */
public class ViewHelper {
}
