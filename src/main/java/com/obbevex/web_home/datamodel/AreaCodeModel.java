/*
 * Holds one region entry read from the server: its level, index code and display name, all
 * read-only.
 */
package com.obbevex.web_home.datamodel;

/**
 * 功能描述: 地区Model，AreaLevel 1 省、2 市、3 区县
 */
public class AreaCodeModel {

    private int AreaLevel;
    private String IndexCode;
    private String AreaName;

    public int getAreaLevel() {
        return AreaLevel;
    }

    public String getIndexCode() {
        return IndexCode;
    }

    public String getAreaName() {
        return AreaName;
    }
}
