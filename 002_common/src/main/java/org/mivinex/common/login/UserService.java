/*
 * Logs users in against a configurable server: each call posts a URL-encoded form to the server
 * address plus a path, reads the JSON answer and checks its status field. Login turns that answer
 * into a success or failure object, logincheck into a boolean, and the details saved by the login
 * dialog are read back from the plugin's dialog settings.
 */
package org.mivinex.common.login;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.mivinex.common.CommonPlugin;
import org.mivinex.common.login.model.BaseResp;
import org.mivinex.common.login.model.FailedResp;
import org.mivinex.common.login.model.SuccessResp;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * 用户登录：登录服务器的地址是首选项 org.mivinex.common.login_server。
 * 服务器对 login 和 logincheck 回答 JSON：{"status":"ok"|"failed","msg":...}
 */
public class UserService {

	public static final String LOGIN_SERVER = "org.mivinex.common.login_server";
	private static final String LOGIN_SECTION = "org.mivinex.common.LoginSection";

	private static UserService instance;

	/**
	 * Created lazily on first use; synchronized so concurrent first callers share one instance.
	 */
	public static synchronized UserService getInstance() {
		if (instance == null) {
			instance = new UserService();
		}
		return instance;
	}

	/**
	 * 登录对话框保存的用户信息（userid、email、username 等），没有时返回null
	 */
	public String getUserSettingValue(String key) {
		IDialogSettings section = CommonPlugin.getDefault().getDialogSettings().getSection(LOGIN_SECTION);
		return section == null ? null : section.get(key);
	}

	/**
	 * 向服务器确认这个用户ID的登录仍然有效
	 */
	public boolean logincheck(String userid) throws IOException {
		JsonObject resp = request("logincheck", "uid=" + encode(userid));
		return isOk(resp);
	}

	/**
	 * 登录：成功时返回 SuccessResp，失败时返回带原因的 FailedResp；连不上服务器时抛出IOException
	 */
	public BaseResp loginWithObjectResp(String userName, String password) throws IOException {
		JsonObject resp = request("login", "username=" + encode(userName) + "&password=" + encode(password));
		// Gson maps the same answer to either type: on success msg must be an object with email
		// and uid, otherwise msg is read as the reason text.
		return new Gson().fromJson(resp, isOk(resp) ? SuccessResp.class : FailedResp.class);
	}

	private static boolean isOk(JsonObject resp) {
		// A missing status counts as not ok.
		return resp.has("status") && "ok".equals(resp.get("status").getAsString());
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	private JsonObject request(String path, String form) throws IOException {
		String server = CommonPlugin.getDefault().getPreferenceStore().getString(LOGIN_SERVER);
		HttpURLConnection connection = (HttpURLConnection) new URL(server + "/" + path).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		int code = connection.getResponseCode();
		// Status codes of 400 and above are read from the error stream, which may be null; that
		// becomes an empty body.
		try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			String body = in == null ? "" : IOUtils.toString(in, StandardCharsets.UTF_8);
			// Empty text makes Gson return null and malformed text throws; both leave as an
			// IOException carrying the status code.
			JsonObject json = new Gson().fromJson(body, JsonObject.class);
			if (json == null) {
				throw new JsonParseException("empty answer");
			}
			return json;
		} catch (JsonParseException e) {
			throw new IOException("the login server answered " + code + " with no JSON", e);
		}
	}
}
