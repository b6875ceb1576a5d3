/*
 * Holds the server host and an http base URL built from it.
 */
package com.dorrotec.app.net;

public class NetConstants {
    // 测试服务器地址
    public static String HTTP_HOST = "api.staging.shop.example/wpos/";


    public static String HTTP_URL = "http://" + HTTP_HOST;
}
