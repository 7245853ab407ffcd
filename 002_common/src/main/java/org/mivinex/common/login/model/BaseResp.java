package org.mivinex.common.login.model;

/**
 * 登录服务器的回答
 */
public class BaseResp {
}
