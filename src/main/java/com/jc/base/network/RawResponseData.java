package com.jc.base.network;

/**
 * The backend's answer envelope: {"code", "msg", "data"}. Code 200 means success.
 */
public class RawResponseData<T> {

    public int code;
    public String msg;
    public T data;
}
