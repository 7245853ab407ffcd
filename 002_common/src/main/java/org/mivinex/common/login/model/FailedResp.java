/*
 * Failure answer filled by Gson, whose msg holds the server's reason.
 */
package org.mivinex.common.login.model;

/**
 * 登录失败：服务器给出的原因
 */
public class FailedResp extends BaseResp {

	private String msg;

	public String getMsg() {
		return msg;
	}
}
