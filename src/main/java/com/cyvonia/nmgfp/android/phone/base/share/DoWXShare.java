/*
 * Sends a web page link to WeChat through the open SDK, either to a chat or to the timeline. The
 * constructor creates and registers the API object once per instance. Both public methods go
 * through share and differ only in the scene constant they pass.
 */
package com.cyvonia.nmgfp.android.phone.base.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享网页到微信好友或朋友圈
 */
public class DoWXShare {
	// 微信开放平台申请的AppID
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	// 缩略图边长（微信要求缩略图小于32KB）
	private static final int THUMB_SIZE = 120;

	private Activity mActivity;
	private IWXAPI api;

	public DoWXShare(Activity activity) {
		this.mActivity = activity;
		api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
		api.registerApp(APP_ID);
	}

	/**
	 * 分享给微信好友
	 */
	public void doShareToFriend(String url, String title, String content, Bitmap bitmap) {
		share(url, title, content, bitmap, SendMessageToWX.Req.WXSceneSession);
	}

	/**
	 * 分享到朋友圈
	 */
	public void doSharetoFriendCircle(String url, String title, String content, Bitmap bitmap) {
		share(url, title, content, bitmap, SendMessageToWX.Req.WXSceneTimeline);
	}

	private void share(String url, String title, String content, Bitmap bitmap, int scene) {
		// Without the WeChat app the request could not be delivered, so the user gets a short
		// toast and nothing is built or sent.
		if (!api.isWXAppInstalled()) {
			T.showShort(mActivity, "您还没有安装微信");
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		if (bitmap != null && !bitmap.isRecycled()) {
			// The thumbnail is forced into a 120 by 120 square whatever its shape, so a 240 by 120
			// image is squeezed to half its width; a null or recycled bitmap sends no thumbnail.
			msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp gives each request its own transaction tag.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
