package com.belvivo.rxretrofit;

/**
 * The envelope of every reply: {"code":0,"message":"...","data":...}. Code 0 is success; any
 * other code is a business error whose text is in message.
 */
public class BaseEntity<T> {
    public int code;
    public String message;
    public T data;
}
