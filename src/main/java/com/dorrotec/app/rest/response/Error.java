/*
 * Server error details; inside this package it shadows java.lang.Error.
 */
package com.dorrotec.app.rest.response;

/**
 * 服务端出错信息对应的对象。
 */
public class Error {
    public int code;
    public String message;
}
