/*
 * Holds a base URL, host, date, object name, authorization and security token.
 */
package com.calvelin.xcamera.data.model.bean;

public class UploadPicAuthInfo {
    public String baseUrl;
    public String date;
    public String host;
    public String objectName;
    public String authorization;
    public String securityToken;
}
