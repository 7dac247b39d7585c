/*
 * Holds the server's registration guide: a QR code image path and a company name.
 */
package com.obbevex.web_home.datamodel;

/**
 * 功能描述: 注册引导，QrCode 为二维码图片的服务器相对路径
 */
public class RegisterGuideModel {

    private String QrCode;
    private String CompanyName;

    public String getQrCode() {
        return QrCode;
    }

    public String getCompanyName() {
        return CompanyName;
    }
}
