/*
 * Builds and sends WeChat share requests through the Tencent open SDK: webpage messages with a
 * thumbnail, to a chat or to the Moments timeline, and plain image messages. Each webpage share
 * registers a fresh IWXAPI and fills a WXMediaMessage. It then picks a thumbnail from an inline
 * Base64 string, an image URL fetched by Universal Image Loader, or a bundled default drawable,
 * and sends a SendMessageToWX.Req. When the thumbnail comes from a URL, the send happens later
 * inside the loader callback, so the share method returns before the request goes out. Transaction
 * ids get the current time appended by buildTransaction.
 */
package com.mivatec.common.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mivatec.common.utils.Base64Util;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.wxcs.R;
import com.mivatec.wxcs.common.share.ShareImageUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareWeixin {
	/**
	 * Public and not final, and read by every IWXAPI created here, so it must hold the registered
	 * app id before any method of this class is called.
	 */
	public static String APP_ID = "YOUR_WX_APP_ID";

	/**
	 * Width and height in pixels of the thumbnail in shareWeixinWithImage; the image is scaled to
	 * 100x100 whatever its aspect ratio.
	 */
	private static final int THUMB_SIZE = 100;

	/**
	 * 注册到微信
	 * 
	 * @param con
	 */
	public static IWXAPI doWeixinRegist(Context con) {

		// The third argument asks the SDK to check the app signature; the other factory call in
		// this class leaves it out.
		IWXAPI api = WXAPIFactory.createWXAPI(con, APP_ID, true);

		// 将该app注册到微信api对象
		api.registerApp(APP_ID);
		// Callers send their requests through this registered instance.
		return api;
	}

	/**
	 * Uses an unregistered instance only to ask whether the WeChat app is installed; any exception
	 * is reported as false, so callers treat a failure as not installed.
	 */
	public static boolean checkIfWXExists(Context c) {
		try {
			IWXAPI wxApi = WXAPIFactory.createWXAPI(c,APP_ID);
			return wxApi.isWXAppInstalled();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Shares a webpage to a WeChat chat. The thumbnail comes from imageBase64 if it is longer than
	 * 20 characters and decodes, otherwise from url, otherwise from the default drawable.
	 * description is used as given, even when null or empty.
	 */
	public static void shareWeixinTalk(final Context c, final String url,
			String imageBase64, String linkUrl, String title,
			final String description, final String transaction) {
		// Logs the inputs at error level under the tag "XX".
		LogUtil.e("XX", url + "==" + linkUrl + "==" + title + "=="
				+ description);
		final IWXAPI api = doWeixinRegist(c);

		// 初始化一个WXWebpageObject对象
		final WXWebpageObject webpage = new WXWebpageObject();
		// An empty link falls back to a fixed default page.
		webpage.webpageUrl = FunctionUtil.isEmpty(linkUrl) ? "http://share.example/app"
				: linkUrl;

		// 用WXMediaMessage封装
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		// An empty title is replaced by the app name.
		msg.title = FunctionUtil.isEmpty(title) ? c.getString(R.string.app_name)
				: title;
		msg.description = description;

		// Strings of 20 characters or fewer count as absent, so "" or a short placeholder skips
		// decoding and goes straight to the URL or default thumbnail.
		if (FunctionUtil.isEmpty(imageBase64) || imageBase64.length() <= 20) {
			if (!FunctionUtil.isEmpty(url)) {
				// Asynchronous: msg and api are final so the callbacks can finish and send the
				// message. Only the failure and completion callbacks send, so a cancelled load
				// sends nothing.
				ImageLoader.getInstance().loadImage(url,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								// A failed download still shares, with the default icon as
								// thumbnail.
								msg.setThumbImage(BitmapFactory
										.decodeResource(c.getResources(),
												R.drawable.share_default_icon));
								// 下面就是封装成Req,发送对象的过程，这个就不详细说了，微信api
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								// Time is appended twice, here and in buildTransaction; e.g. "t1"
								// at 1000 ms gives about "t11000WX1000". A null transaction
								// becomes the text "null" through string concatenation.
								req.transaction = buildTransaction(transaction
										+ System.currentTimeMillis() + "WX");
								req.message = msg;
								req.scene = SendMessageToWX.Req.WXSceneSession; // 微信好友列表中分享，WXSceneTimeline
																				// 表示分享到微信朋友圈
								api.sendReq(req); // 通过微信api发送Req给微信，微信如果接受这个数据就会把它编码成微信消息
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// The loaded bitmap goes through ShareImageUtil.resizeImage before
								// it becomes the thumbnail.
								Bitmap thumbBitmap = ShareImageUtil
										.resizeImage(loadedImage);
								msg.setThumbImage(thumbBitmap);
								// 下面就是封装成Req,发送对象的过程，这个就不详细说了，微信api
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = buildTransaction(transaction
										+ System.currentTimeMillis() + "WX");
								req.message = msg;
								req.scene = SendMessageToWX.Req.WXSceneSession; // 微信好友列表中分享，WXSceneTimeline
																				// 表示分享到微信朋友圈
								api.sendReq(req); // 通过微信api发送Req给微信，微信如果接受这个数据就会把它编码成微信消息
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});

			} else {
				// No usable Base64 and no URL: the default icon is used and the request is sent at
				// once.
				msg.setThumbImage(BitmapFactory.decodeResource(
						c.getResources(), R.drawable.share_default_icon));

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction(transaction
						+ System.currentTimeMillis() + "WX");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			}

		} else {
			Bitmap thumb = null;
			// Exceptions are swallowed. If decoding fails, thumb stays null (decodeByteArray also
			// returns null for bytes it cannot read), which sends control to the URL or default
			// fallback below.
			try {
				byte[] imageBytes = Base64Util.decode(imageBase64);
				thumb = BitmapFactory.decodeByteArray(imageBytes, 0,
						imageBytes.length);
				thumb = ShareImageUtil.resizeImage(thumb);
			} catch (Exception e) {
			}
			// A decoded thumbnail is shared right away, without the loader.
			if (thumb != null) {
				thumb = ShareImageUtil.resizeImage(thumb);
				msg.setThumbImage(thumb);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction(transaction
						+ System.currentTimeMillis() + "WX");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			} else if (!FunctionUtil.isEmpty(url)) {
				// Base64 was given but did not decode, so the URL is tried with the same callbacks
				// as the first branch.
				ImageLoader.getInstance().loadImage(url,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								msg.setThumbImage(BitmapFactory
										.decodeResource(c.getResources(),
												R.drawable.share_default_icon));
								// 下面就是封装成Req,发送对象的过程，这个就不详细说了，微信api
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = buildTransaction(transaction
										+ System.currentTimeMillis() + "WX");
								req.message = msg;
								req.scene = SendMessageToWX.Req.WXSceneSession; // 微信好友列表中分享，WXSceneTimeline
																				// 表示分享到微信朋友圈
								api.sendReq(req); // 通过微信api发送Req给微信，微信如果接受这个数据就会把它编码成微信消息
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								Bitmap thumbBitmap = ShareImageUtil
										.resizeImage(loadedImage);
								msg.setThumbImage(thumbBitmap);
								// 下面就是封装成Req,发送对象的过程，这个就不详细说了，微信api
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = buildTransaction(transaction
										+ System.currentTimeMillis() + "WX");
								req.message = msg;
								req.scene = SendMessageToWX.Req.WXSceneSession; // 微信好友列表中分享，WXSceneTimeline
																				// 表示分享到微信朋友圈
								api.sendReq(req); // 通过微信api发送Req给微信，微信如果接受这个数据就会把它编码成微信消息
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});

			} else {
				// Neither source gave an image, so the default icon is sent synchronously.
				thumb = BitmapFactory.decodeResource(c.getResources(),
						R.drawable.share_default_icon);
				msg.setThumbImage(thumb);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction(transaction
						+ System.currentTimeMillis() + "WX");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			}

			// Runs after the synchronous sends. In the URL branch thumb is still null, so the
			// loader's bitmap is not touched here.
			if (thumb != null && !thumb.isRecycled()) {
				thumb.recycle();
			}
		}
	}

	/**
	 * Same flow as shareWeixinTalk but to the Moments timeline with the "WXPYQ" suffix. The
	 * parameter order here is description before title, unlike shareWeixinTalk.
	 */
	public static void shareWeixinFriendCircle(final Context c,
			final String url, String imageBase64, String linkUrl,
			String description, String title, final String transaction) {
		LogUtil.e("XX", url + "==" + linkUrl + "==" + title);
		final IWXAPI api = doWeixinRegist(c);

		// 初始化一个WXWebpageObject对象
		final WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = FunctionUtil.isEmpty(linkUrl) ? "http://share.example/app"
				: linkUrl;

		// 用WXMediaMessage封装
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = FunctionUtil.isEmpty(title) ? c.getString(R.string.app_name)
				: title;
		// Unlike the chat share, an empty description also falls back to the app name.
		msg.description = FunctionUtil.isEmpty(description) ? c
				.getString(R.string.app_name) : description;

		if (FunctionUtil.isEmpty(imageBase64) || imageBase64.length() <= 20) {
			if (!FunctionUtil.isEmpty(url)) {
				ImageLoader.getInstance().loadImage(url,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								msg.setThumbImage(BitmapFactory
										.decodeResource(c.getResources(),
												R.drawable.share_default_icon));
								// 下面就是封装成Req,发送对象的过程，这个就不详细说了，微信api
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								// The "WXPYQ" suffix separates timeline transactions from the chat
								// ones, which end in "WX".
								req.transaction = buildTransaction(transaction
										+ System.currentTimeMillis() + "WXPYQ");
								req.message = msg;
								// WXSceneTimeline is the SDK's Moments scene; every path in this
								// method uses it.
								req.scene = SendMessageToWX.Req.WXSceneTimeline; // 微信好友列表中分享，WXSceneTimeline
																				// 表示分享到微信朋友圈
								api.sendReq(req); // 通过微信api发送Req给微信，微信如果接受这个数据就会把它编码成微信消息
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								Bitmap thumbBitmap = ShareImageUtil
										.resizeImage(loadedImage);
								msg.setThumbImage(thumbBitmap);
								// 下面就是封装成Req,发送对象的过程，这个就不详细说了，微信api
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = buildTransaction(transaction
										+ System.currentTimeMillis() + "WXPYQ");
								req.message = msg;
								req.scene = SendMessageToWX.Req.WXSceneTimeline; // 微信好友列表中分享，WXSceneTimeline
																				// 表示分享到微信朋友圈
								api.sendReq(req); // 通过微信api发送Req给微信，微信如果接受这个数据就会把它编码成微信消息
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});

			} else {
				msg.setThumbImage(BitmapFactory.decodeResource(
						c.getResources(), R.drawable.share_default_icon));

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction(transaction
						+ System.currentTimeMillis() + "WXPYQ");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);
			}

		} else {
			Bitmap thumb = null;
			try {
				byte[] imageBytes = Base64Util.decode(imageBase64);
				thumb = BitmapFactory.decodeByteArray(imageBytes, 0,
						imageBytes.length);
				thumb = ShareImageUtil.resizeImage(thumb);
			} catch (Exception e) {
			}
			if (thumb != null) {
				thumb = ShareImageUtil.resizeImage(thumb);
				msg.setThumbImage(thumb);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction(transaction
						+ System.currentTimeMillis() + "WXPYQ");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);
			} else if (!FunctionUtil.isEmpty(url)) {
				// Reached when Base64 was given but did not decode; the URL is tried with the
				// timeline callbacks.
				ImageLoader.getInstance().loadImage(url,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								msg.setThumbImage(BitmapFactory
										.decodeResource(c.getResources(),
												R.drawable.share_default_icon));
								// 下面就是封装成Req,发送对象的过程，这个就不详细说了，微信api
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = buildTransaction(transaction
										+ System.currentTimeMillis() + "WXPYQ");
								req.message = msg;
								req.scene = SendMessageToWX.Req.WXSceneTimeline; // 微信好友列表中分享，WXSceneTimeline
																				// 表示分享到微信朋友圈
								api.sendReq(req); // 通过微信api发送Req给微信，微信如果接受这个数据就会把它编码成微信消息
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								Bitmap thumbBitmap = ShareImageUtil
										.resizeImage(loadedImage);
								msg.setThumbImage(thumbBitmap);
								// 下面就是封装成Req,发送对象的过程，这个就不详细说了，微信api
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = buildTransaction(transaction
										+ System.currentTimeMillis() + "WXPYQ");
								req.message = msg;
								req.scene = SendMessageToWX.Req.WXSceneTimeline; // 微信好友列表中分享，WXSceneTimeline
																				// 表示分享到微信朋友圈
								api.sendReq(req); // 通过微信api发送Req给微信，微信如果接受这个数据就会把它编码成微信消息
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});

			} else {
				thumb = BitmapFactory.decodeResource(c.getResources(),
						R.drawable.share_default_icon);
				msg.setThumbImage(thumb);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction(transaction
						+ System.currentTimeMillis() + "WXPYQ");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);
			}

			// Recycles only a bitmap made in the synchronous branches above.
			if (thumb != null && !thumb.isRecycled()) {
				thumb.recycle();
			}
		}
	}

	/**
	 * 通过图片分享到微信或朋友圈, true,分享到朋友圈;false,分享给朋友;默认为朋友
	 * 
	 * @param con
	 * @param isSharePyq
	 * @param img
	 * @param transaction
	 *            交易ID标识
	 */
	public static void shareWeixinWithImage(Context con, boolean isSharePyq,
			Bitmap img, String transaction) {
		// 注册到微信
		ShareWeixin.doWeixinRegist(con);

		// Registration happens through doWeixinRegist, but the request is sent through this second
		// instance, created without the signature flag.
		IWXAPI api = WXAPIFactory.createWXAPI(con, APP_ID);

		// The full-size image object is built before img is recycled below.
		WXImageObject imgObj = new WXImageObject(img);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// 设置缩略图
		Bitmap thumbBmp = Bitmap.createScaledBitmap(img, THUMB_SIZE, THUMB_SIZE, true);
		// The caller's bitmap is recycled here, so the caller must not use it after this call.
		img.recycle();
		msg.thumbData = ShareImageUtil.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Only one timestamp is appended here, unlike the webpage shares.
		req.transaction = buildTransaction(transaction);
		req.message = msg;
		// true selects the Moments timeline and false a chat, which matches the doc comment's
		// default of sharing to a friend.
		req.scene = isSharePyq ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * Makes transaction ids with the current milliseconds appended; e.g. "img" at 12345 ms gives
	 * "img12345", and null gives just "12345".
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
