/*
 * Holds one local picture's path, name, date and size as strings; only the path can be read back,
 * the other three are only set.
 */
package com.obbevex.web_home.datamodel;

/**
 * 功能描述: 本地图片Model（图片选择页从媒体库读出）
 */
public class PhotoModel {

    private String path;
    private String name;
    private String date;
    private String size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
