package com.obbevex.web_home.datamodel;

/**
 * 功能描述: 图片上传结果，Image 为服务器上的相对路径（以 "/" 开头）
 */
public class ImageNameModel {

    private String Image;

    public String getImage() {
        return Image;
    }
}
