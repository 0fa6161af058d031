/*
 * Gives the app its server API. setServer stores a host and port, makeUrl builds request urls on
 * them, and the HTTP and JSON work is handed to JsonHelper. The account part posts login,
 * register, logout and password changes to the server's user resource and keeps the logged-in
 * account in memory. setServer has to run before any url is built.
 */
package com.norrenia.wscms.business.json;

import android.content.Context;

import com.norrenia.wscms.business.Account;
import com.norrenia.wscms.business.AccountApi;
import com.norrenia.wscms.business.ApiException;
import com.norrenia.wscms.business.AppApi;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * AppApi over the Drupal Services JSON of the content server, sent through JsonHelper.
 */
public class AppApiImpl implements AppApi {

	private Context mContext;
	private String mServerHost;
	private int mServerPort;
	private AccountApi mAccountApi = new JsonAccountApi();

	public AppApiImpl(Context context) {
		// Only the application context is kept, so this long-lived object does not hold on to an
		// activity.
		mContext = context.getApplicationContext();
	}

	public void setServer(String host, int port) {
		mServerHost = host;
		mServerPort = port;
	}

	@Override
	public String getServerHost() {
		return mServerHost;
	}

	public int getServerPort() {
		return mServerPort;
	}

	/** "http://host:port/" */
	public String getBaseUrl() {
		return "http://" + mServerHost + ":" + mServerPort + "/";
	}

	/** The full url of a server path, given with or without its leading "/". */
	public String makeUrl(String path) {
		// Strips every leading slash, so "//services/a.json" and "services/a.json" both become the
		// base url plus "services/a.json". The path must not be null.
		while (path.startsWith("/"))
			path = path.substring(1);
		return getBaseUrl() + path;
	}

	public InputStream httpGet(String url) throws ApiException {
		return JsonHelper.httpGet(url);
	}

	public JSONObject jsonParse(InputStream in) throws ApiException {
		return JsonHelper.jsonParse(in);
	}

	public JSONObject httpGetJson(String url) {
		return JsonHelper.httpGetJson(url);
	}

	@Override
	public AccountApi getAccountApi() {
		return mAccountApi;
	}

	/**
	 * Drupal Services user resource: login and register post to services/user/..., the session of
	 * a login becomes the current account.
	 */
	private class JsonAccountApi implements AccountApi {

		/**
		 * Volatile, so an account set by a login on a worker thread is seen by every thread that
		 * reads it.
		 */
		private volatile Account mCurrent;

		@Override
		public void login(String name, String password) throws ApiException {
			try {
				JSONObject res = JsonHelper.requestJson(mContext, makeUrl("services/user/login.json"),
						"username", name, "password", password);
				// The account is filled from token, session_name, sessid and the user object's uid
				// and name. A missing key throws, and mCurrent is assigned only after every read
				// succeeds, so a failed login keeps the previous account.
				Account account = new Account();
				account.token = res.getString("token");
				account.sessionName = res.getString("session_name");
				account.sessionId = res.getString("sessid");
				JSONObject user = res.getJSONObject("user");
				account.id = user.getLong("uid");
				account.userName = user.getString("name");
				mCurrent = account;
			} catch (Exception e) {
				throw ApiException.exception(e);
			}
		}

		@Override
		public void register(String name, String password, String email) throws ApiException {
			try {
				// The reply is discarded, and registering does not log the user in.
				JsonHelper.requestJson(mContext, makeUrl("services/user/register.json"),
						"name", name, "pass", password, "mail", email);
			} catch (Exception e) {
				throw ApiException.exception(e);
			}
		}

		@Override
		public void logout() throws ApiException {
			try {
				JsonHelper.requestJson(mContext, makeUrl("services/user/logout.json"));
			} catch (Exception e) {
				throw ApiException.exception(e);
			} finally {
				// Cleared in finally, so the local session ends even when the server request
				// fails.
				mCurrent = null;
			}
		}

		/** Signs out on this device only; no request is made. */
		@Override
		public void exist() {
			mCurrent = null;
		}

		@Override
		public Account getCurrentAccount() {
			return mCurrent;
		}

		@Override
		public void setCurrentAccount(Account account) {
			mCurrent = account;
		}

		@Override
		public void changePassword(String oldPassword, String newPassword) throws ApiException {
			// Read once into a local, so a logout on another thread cannot clear it between the
			// check and building the url.
			Account user = mCurrent;
			if (user == null)
				throw ApiException.error("not logged in");
			try {
				JSONObject body = new JSONObject();
				body.put("current_pass", oldPassword);
				body.put("pass", newPassword);
				// A PUT to the user's own resource, services/user/<uid>.json, carrying the current
				// and the new password. The parsed reply is not used.
				JsonHelper.jsonParse(JsonHelper.httpPut(mContext, makeUrl("services/user/" + user.id + ".json"), body));
			} catch (Exception e) {
				throw ApiException.exception(e);
			}
		}
	}
}
