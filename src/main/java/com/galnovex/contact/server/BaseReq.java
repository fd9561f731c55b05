package com.galnovex.contact.server;

/**
 * 数据请求基类
 */
public class BaseReq {
}
