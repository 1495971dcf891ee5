/*
 * Read-only holder of code and data; with no setters or constructor, only reflection can fill its
 * fields.
 */
package com.base.lib.common.network.bean;

/**
 * 接口返回的通用结构 {code, data}，code 为 "0" 表示成功
 */
public class ResopnseBean<T> {

    private String code;
    private T data;

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
