/*
 * Signs in and shares through the Weibo SDK for the ThirdPartInterface. Init builds an SsoHandler
 * bound to the login screen, and login() starts authorization with it. The screen's activity
 * result, passed to LoginCallBack, lets the handler finish and call mAuthListener. On a valid
 * token the listener hands the token and uid to ThirdPartManager.NotifyWebServer, and any failure
 * or cancel becomes a ThirdPartManager message.
 */
package com.norrenia.wscms.util.tplogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norrenia.wscms.R;
import com.norrenia.wscms.util.tplogin.ThirdPartManager.Basic_Info;
import com.norrenia.wscms.util.tplogin.ThirdPartManager.ThirdPartInterface;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.share.WeiboMultiMessage;

/**
 * Weibo login and sharing through the Weibo SDK. The login answer comes back as the login
 * screen's activity result, which it passes to LoginCallBack.
 */
public class WeiBoImpl implements ThirdPartInterface {
	private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	private Context mContext;
	private SsoHandler mSsoHandler;

	/**
	 * Reads mContext, so Init must have run before any answer arrives. Exceptions from
	 * NotifyWebServer are caught here and shown with their message appended to the failure text.
	 */
	private final WeiboAuthListener mAuthListener = new WeiboAuthListener() {
		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
			// A bundle that yields no valid session is reported as a failed login, and nothing is
			// sent to the server.
			if (!token.isSessionValid()) {
				ThirdPartManager.getInstance().sendMessage(mContext.getString(R.string.toast_login_failed));
				return;
			}
			try {
				ThirdPartManager.getInstance().NotifyWebServer(mContext, "weibo", APP_KEY, token.getToken(), token.getUid());
			} catch (Exception e) {
				ThirdPartManager.getInstance().sendMessage(mContext.getString(R.string.toast_login_failed) + ":" + e.getMessage());
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ThirdPartManager.getInstance().sendMessage(mContext.getString(R.string.toast_login_failed) + ":" + e.getMessage());
		}

		@Override
		public void onCancel() {
			ThirdPartManager.getInstance().sendMessage(mContext.getString(R.string.toast_login_canceled));
		}
	};

	/**
	 * Must run before login(); the context is the login screen, whose activity result carries the
	 * answer.
	 */
	public void Init(Context context) {
		mContext = context;
		// The cast needs an Activity; any other Context throws ClassCastException. Each call
		// replaces the handler, so the latest Init decides which screen's result is handled.
		mSsoHandler = new SsoHandler((Activity) context, new AuthInfo(context, APP_KEY, REDIRECT_URL, "all"));
	}

	@Override
	public void login() {
		// mSsoHandler is only set by Init, so calling this first throws NullPointerException.
		mSsoHandler.authorize(mAuthListener);
	}

	@Override
	public void logout() {
	}

	@Override
	public void LoginCallBack(int requestCode, int resultCode, Intent data) {
		// The guard ignores a result that arrives before Init instead of crashing.
		if (mSsoHandler != null)
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	}

	@Override
	public void ShareCallBack(Intent data, Context ctx) {
	}

	/** Shares the page; only a failure is reported, as for QQ. */
	@Override
	public void Forward(final Context context, Basic_Info basic_info) {
		WeiboMultiMessage message = new WeiboMultiMessage();
		message.title = basic_info.title;
		message.description = basic_info.disc;
		message.actionUrl = basic_info.url;
		// A new share handler is built for each share from the given context, not from mContext,
		// so Forward does not depend on Init.
		new WbShareHandler(context).shareMessage(message, new WbShareCallback() {
			@Override
			public void onWbShareSuccess() {
			}

			@Override
			public void onWbShareCancel() {
			}

			@Override
			public void onWbShareFail() {
				ThirdPartManager.getInstance().sendMessage(context.getString(R.string.toast_share_failed));
			}
		});
	}
}
