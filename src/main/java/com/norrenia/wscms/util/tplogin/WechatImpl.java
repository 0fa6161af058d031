package com.norrenia.wscms.util.tplogin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.norrenia.wscms.R;
import com.norrenia.wscms.util.tplogin.ThirdPartManager.Basic_Info;
import com.norrenia.wscms.util.tplogin.ThirdPartManager.ThirdPartInterface;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

/**
 * WeChat login and sharing through the WeChat SDK. WeChat answers a login through
 * wxapi/WXEntryActivity, which hands the answer to the login screen as extras; the login screen
 * passes them to LoginCallBack. The site exchanges the answer's code for the user's token.
 */
public class WechatImpl implements ThirdPartInterface {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private Context mContext;
	private IWXAPI mApi;

	/**
	 * Must run before login(), which uses mApi and mContext.
	 */
	public void Init(Context context) {
		mContext = context;
		// Forward calls Init on every share, so the API object is created once and reused; the
		// context stays the latest one passed.
		if (mApi == null)
			mApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID);
	}

	@Override
	public void login() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wscms_login";
		// A false return means the request never reached WeChat and no answer will come back, so
		// the failure is reported at once.
		if (!mApi.sendReq(req))
			ThirdPartManager.getInstance().sendMessage(mContext.getString(R.string.toast_login_failed));
	}

	/** WeChat keeps no session in the app, so there is nothing to sign out of. */
	@Override
	public void logout() {
	}

	@Override
	public void LoginCallBack(int requestCode, int resultCode, Intent data) {
		SendAuth.Resp resp = new SendAuth.Resp();
		// The answer is read from the extras that WXEntryActivity put on the intent.
		if (data != null && data.getExtras() != null)
			resp.fromBundle(data.getExtras());
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			try {
				// The code goes to the server in the token slot with an empty uid. Any failure of
				// that call, network included, becomes a toast.
				ThirdPartManager.getInstance().NotifyWebServer(mContext, "wechat", APP_ID, resp.code, "");
			} catch (Exception e) {
				ThirdPartManager.getInstance().sendMessage(mContext.getString(R.string.toast_login_failed) + ":" + e.getMessage());
			}
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			ThirdPartManager.getInstance().sendMessage(mContext.getString(R.string.toast_login_canceled));
		} else {
			ThirdPartManager.getInstance().sendMessage(mContext.getString(R.string.toast_login_failed));
		}
	}

	@Override
	public void ShareCallBack(Intent data, Context ctx) {
	}

	/**
	 * Shares the page to a chat, or to the moments when basic_info.flag is true. Runs on the
	 * worker thread of ThirdPartManager.ForwardTo, which also fetches the thumbnail.
	 */
	@Override
	public void Forward(Context context, Basic_Info basic_info) {
		// A share can happen without a login having run, so the API is set up here.
		Init(context);
		WXMediaMessage msg = new WXMediaMessage();
		msg.webpageUrl = basic_info.url;
		msg.title = basic_info.title;
		msg.description = basic_info.disc;
		Bitmap thumb = ThirdPartManager.returnBitMap(basic_info.thumb);
		// If the thumbnail could not be fetched, the share still goes out without one.
		if (thumb != null)
			msg.thumbData = ThirdPartManager.compressImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		// A null flag counts as false and shares to a chat.
		req.scene = Boolean.TRUE.equals(basic_info.flag) ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		if (!mApi.sendReq(req))
			ThirdPartManager.getInstance().sendMessage(context.getString(R.string.toast_share_failed));
	}
}
