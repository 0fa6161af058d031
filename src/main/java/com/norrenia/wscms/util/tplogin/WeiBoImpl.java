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

/**
 * Weibo login through the Weibo SDK, and sharing through the Weibo client. The login answer comes
 * back as the login screen's activity result, which it passes to LoginCallBack.
 */
public class WeiBoImpl implements ThirdPartInterface {
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	private static final String WEIBO_PACKAGE = "com.sina.weibo";
	private Context mContext;
	private SsoHandler mSsoHandler;

	private final WeiboAuthListener mAuthListener = new WeiboAuthListener() {
		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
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
		mSsoHandler = new SsoHandler((Activity) context, new AuthInfo(context, APP_KEY, REDIRECT_URL, "all"));
	}

	@Override
	public void login() {
		mSsoHandler.authorize(mAuthListener);
	}

	@Override
	public void logout() {
	}

	@Override
	public void LoginCallBack(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null)
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	}

	@Override
	public void ShareCallBack(Intent data, Context ctx) {
	}

	/** Hands the title and address to the Weibo client's share screen; without the client, says so. */
	@Override
	public void Forward(Context context, Basic_Info basic_info) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(WEIBO_PACKAGE);
		intent.putExtra(Intent.EXTRA_TEXT, basic_info.title + " " + basic_info.url);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (intent.resolveActivity(context.getPackageManager()) != null)
			context.startActivity(intent);
		else
			ThirdPartManager.getInstance().sendMessage(context.getString(R.string.toast_share_failed));
	}
}
