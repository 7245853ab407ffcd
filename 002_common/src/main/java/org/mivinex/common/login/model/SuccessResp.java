/*
 * Success answer filled by Gson: msg is an object whose email and uid keys map to User.
 */
package org.mivinex.common.login.model;

/**
 * 登录成功：用户的邮箱和ID
 */
public class SuccessResp extends BaseResp {

	private User msg;

	public User getMsg() {
		return msg;
	}

	public static class User {
		private String email;
		private String uid;

		public String getEmail() {
			return email;
		}

		public String getUid() {
			return uid;
		}
	}
}
