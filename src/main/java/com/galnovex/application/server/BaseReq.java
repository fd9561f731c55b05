package com.galnovex.application.server;

/**
 * 服务请求基础类
 * 
 */
public class BaseReq {
}
