/*
 * Builds WeChat share requests and sends them through the WeChat Open SDK. The two web-page
 * methods follow the same steps. They register the app id and wrap the link in a web-page message,
 * with fallbacks for the title and description. They then pick a thumbnail, trying a Base64 string
 * first, then a loaded image URL, then the bundled default icon, and send to either the chat scene
 * or the moments scene. When the thumbnail comes from a URL, the request is sent inside the loader
 * callback, so the method can return before anything is sent. shareWeixinWithImage instead sends a
 * bitmap as the image itself, and every request gets its transaction id from buildTransaction.
 */
package com.mivatec.wxcs.common.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mivatec.common.utils.Base64Util;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.ImageLoaderUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.wxcs.FcConstant;
import com.mivatec.wxcs.R;
import com.sdk.ICommonTool;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareWeixin {

	/**
	 * Edge length in pixels of the square thumbnail made in shareWeixinWithImage; both sides are
	 * forced to this value, so a 400x200 image is stretched to 100x100.
	 */
	private static final int THUMB_SIZE = 100;

	/**
	 * Creates an API object with signature checking enabled and registers the app id on it before
	 * returning it, so callers can send requests on it directly.
	 */
	public static IWXAPI doWeixinRegist(Context c) {
		IWXAPI msgApi = WXAPIFactory.createWXAPI(c, FcConstant.WX_APP_ID, true);
		msgApi.registerApp(FcConstant.WX_APP_ID);
		return msgApi;
	}

	/**
	 * Uses an unregistered API object only to ask whether WeChat is installed; any exception from
	 * creating or querying it is reported as not installed.
	 */
	public static boolean checkIfWXExists(Context c) {
		try{
			IWXAPI msgApi = WXAPIFactory.createWXAPI(c, FcConstant.WX_APP_ID);
			return msgApi.isWXAppInstalled();
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 *@param imageUrl 图片url
	 *@param imageBase64 图片base64字符
	 *@param linkUrl 链接地址，即跳转的h5页面
	 *@param title 标题
	 *@param desc 内容
	 *@param transaction 回调携带参数
	 * */
	public static void shareWeixinTalk(final Context c, String imageUrl,String imageBase64,
			final String linkUrl, final String title, final String desc,final String transaction) {
		LogUtil.e("XX", imageUrl +"=="+ linkUrl +"=="+ title +"=="+desc);
		final IWXAPI msgApi = doWeixinRegist(c);
		final WXWebpageObject webpage = new WXWebpageObject();
		// An empty or null link falls back to the fixed default page, so webpageUrl is never
		// empty.
		webpage.webpageUrl = FunctionUtil.isEmpty(linkUrl) ? "http://share.example/default":linkUrl;
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		// The title falls back to the app name, while the description is passed through as given
		// and may be null or empty.
		msg.title = FunctionUtil.isEmpty(title) ? c.getString(R.string.app_name) :title;
		msg.description = desc;
		
		// The Base64 path is taken only for strings longer than 20 characters; shorter ones go
		// straight to the URL or default-icon branches below.
		if(!FunctionUtil.isEmpty(imageBase64) && imageBase64.length() > 20){
			Bitmap bmp = null;
			// Any failure while decoding or resizing is swallowed and leaves bmp null, which sends
			// control to the URL fallback and then to the default icon.
			try {
				byte[] decode = Base64Util.decode(imageBase64);
				Bitmap decodeByteArray = BitmapFactory.decodeByteArray(decode, 0, decode.length);
				bmp = ShareImageUtil.resizeImage(decodeByteArray);
			} catch (Exception e) {
			}
			if(bmp != null){
				bmp = ShareImageUtil.resizeImage(bmp);
				msg.setThumbImage(bmp);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// buildTransaction appends the time again: transaction "t1" at time 1000 gives
				// "t11000WX1000" when both reads see the same millisecond, and a null transaction
				// becomes "null1000WX1000".
				req.transaction = buildTransaction(transaction+System.currentTimeMillis()+"WX");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;//WXSceneSession, WXSceneTimeline, WXSceneFavorite分别为好友会话，朋友圈，收藏
				msgApi.sendReq(req);
			}else if(!FunctionUtil.isEmpty(imageUrl)){
				// Here the request is sent from the loader callback, using the msg and msgApi
				// captured from the enclosing method; a failed load still sends, with the default
				// icon as thumbnail.
				ImageLoaderUtil.loadImg(c,imageUrl, new ICommonTool.ImageLoadingCallBack() {
					
					public void onLoadingFailed() {
						Bitmap defaultBm = BitmapFactory.decodeResource(c.getResources(), R.drawable.share_default_icon);
						msg.setThumbImage(defaultBm);
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction(transaction+System.currentTimeMillis()+"WX");
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneSession;//WXSceneSession, WXSceneTimeline, WXSceneFavorite分别为好友会话，朋友圈，收藏
						msgApi.sendReq(req);
					}

					public void onLoadingComplete(Bitmap loadedImage) {
						Bitmap resizeImage = ShareImageUtil.resizeImage(loadedImage);
						msg.setThumbImage(resizeImage);
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction(transaction+System.currentTimeMillis()+"WX");
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneSession;//WXSceneSession, WXSceneTimeline, WXSceneFavorite分别为好友会话，朋友圈，收藏
						msgApi.sendReq(req);
					}
				});
				
			}else{
				bmp = BitmapFactory.decodeResource(c.getResources(), R.drawable.share_default_icon);
				msg.setThumbImage(bmp);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction(transaction+System.currentTimeMillis()+"WX");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;//WXSceneSession, WXSceneTimeline, WXSceneFavorite分别为好友会话，朋友圈，收藏
				msgApi.sendReq(req);
			}
			// Recycling runs after sendReq has returned and only for a bitmap set on this thread;
			// in the URL branch bmp is still null, so the callback's bitmap is left alone.
			if(bmp != null && !bmp.isRecycled()){
				bmp.recycle();
			}
		}else if(!FunctionUtil.isEmpty(imageUrl)){
			
			// Same URL-or-default-icon handling as inside the Base64 branch, used when no usable
			// Base64 string was given.
			ImageLoaderUtil.loadImg(c,imageUrl, new ICommonTool.ImageLoadingCallBack() {
				
				public void onLoadingFailed() {
					Bitmap defaultBm = BitmapFactory.decodeResource(c.getResources(), R.drawable.share_default_icon);
					msg.setThumbImage(defaultBm);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction(transaction+System.currentTimeMillis()+"WX");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneSession;//WXSceneSession, WXSceneTimeline, WXSceneFavorite分别为好友会话，朋友圈，收藏
					msgApi.sendReq(req);
				}

				public void onLoadingComplete(Bitmap loadedImage) {
					Bitmap resizeImage = ShareImageUtil.resizeImage(loadedImage);
					msg.setThumbImage(resizeImage);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction(transaction+System.currentTimeMillis()+"WX");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneSession;//WXSceneSession, WXSceneTimeline, WXSceneFavorite分别为好友会话，朋友圈，收藏
					msgApi.sendReq(req);
				}
			});
		}else{
			// With no image source at all, the bundled default icon becomes the thumbnail.
			msg.setThumbImage(BitmapFactory.decodeResource(c.getResources(), R.drawable.share_default_icon));
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction(transaction+System.currentTimeMillis()+"WX");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;//WXSceneSession, WXSceneTimeline, WXSceneFavorite分别为好友会话，朋友圈，收藏
			msgApi.sendReq(req);
		}
	}

	/**
	 *@param imageUrl 图片url
	 *@param imageBase64 图片base64字符
	 *@param linkUrl 链接地址，即跳转的h5页面
	 *@param desc 内容
	 *@param title 标题
	 *@param transaction 回调携带参数
	 * */
	public static void shareWeixinFriendCircle(final Context c, String imageUrl, String imageBase64, 
			final String linkUrl, final String desc, final String title,final String transaction) {
		LogUtil.e("XX", imageUrl +"=="+ linkUrl +"=="+ title);
		final IWXAPI msgApi = doWeixinRegist(c);
		final WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = FunctionUtil.isEmpty(linkUrl) ? "http://share.example/default":linkUrl;
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = FunctionUtil.isEmpty(title) ? c.getString(R.string.app_name) : title;
		// Unlike shareWeixinTalk, an empty description here also falls back to the app name.
		msg.description = FunctionUtil.isEmpty(desc) ? c.getString(R.string.app_name) : desc;
		if(!FunctionUtil.isEmpty(imageBase64) && imageBase64.length() > 20){
			Bitmap bmp = null;
			try {
				byte[] decode = Base64Util.decode(imageBase64);
				Bitmap decodeByteArray = BitmapFactory.decodeByteArray(decode, 0, decode.length);
				bmp = ShareImageUtil.resizeImage(decodeByteArray);
			} catch (Exception e) {
			}
			if(bmp != null){
				bmp = ShareImageUtil.resizeImage(bmp);
				msg.setThumbImage(bmp);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The WXPYQ suffix keeps moments transaction ids apart from the WX ones used for
				// chat shares.
				req.transaction = buildTransaction(transaction+System.currentTimeMillis()+"WXPYQ");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;//WXSceneSession, WXSceneTimeline, WXSceneFavorite分别为好友会话，朋友圈，收藏
				msgApi.sendReq(req);
			}else if(!FunctionUtil.isEmpty(imageUrl)){
				ImageLoaderUtil.loadImg(c,imageUrl, new ICommonTool.ImageLoadingCallBack() {
					
					public void onLoadingFailed() {
						Bitmap defaultBm = BitmapFactory.decodeResource(c.getResources(), R.drawable.share_default_icon);
						msg.setThumbImage(defaultBm);
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction(transaction+System.currentTimeMillis()+"WXPYQ");
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneTimeline;//WXSceneSession, WXSceneTimeline, WXSceneFavorite分别为好友会话，朋友圈，收藏
						msgApi.sendReq(req);
					}

					public void onLoadingComplete(Bitmap loadedImage) {
						Bitmap resizeImage = ShareImageUtil.resizeImage(loadedImage);
						msg.setThumbImage(resizeImage);
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction(transaction+System.currentTimeMillis()+"WXPYQ");
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneTimeline;//WXSceneSession, WXSceneTimeline, WXSceneFavorite分别为好友会话，朋友圈，收藏
						msgApi.sendReq(req);
					}
				});
				
			}else{
				bmp = BitmapFactory.decodeResource(c.getResources(), R.drawable.share_default_icon);
				msg.setThumbImage(bmp);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction(transaction+System.currentTimeMillis()+"WXPYQ");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;//WXSceneSession, WXSceneTimeline, WXSceneFavorite分别为好友会话，朋友圈，收藏
				msgApi.sendReq(req);
			}
			if(bmp != null && !bmp.isRecycled()){
				bmp.recycle();
			}
		}else if(!FunctionUtil.isEmpty(imageUrl)){
			
			ImageLoaderUtil.loadImg(c,imageUrl, new ICommonTool.ImageLoadingCallBack() {
				
				public void onLoadingFailed() {
					Bitmap defaultBm = BitmapFactory.decodeResource(c.getResources(), R.drawable.share_default_icon);
					msg.setThumbImage(defaultBm);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction(transaction+System.currentTimeMillis()+"WXPYQ");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;//WXSceneSession, WXSceneTimeline, WXSceneFavorite分别为好友会话，朋友圈，收藏
					msgApi.sendReq(req);
				}

				public void onLoadingComplete(Bitmap loadedImage) {
					Bitmap resizeImage = ShareImageUtil.resizeImage(loadedImage);
					msg.setThumbImage(resizeImage);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction(transaction+System.currentTimeMillis()+"WXPYQ");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;//WXSceneSession, WXSceneTimeline, WXSceneFavorite分别为好友会话，朋友圈，收藏
					msgApi.sendReq(req);
				}
			});
		}else{
			msg.setThumbImage(BitmapFactory.decodeResource(c.getResources(), R.drawable.share_default_icon));
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction(transaction+System.currentTimeMillis()+"WXPYQ");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;//WXSceneSession, WXSceneTimeline, WXSceneFavorite分别为好友会话，朋友圈，收藏
			msgApi.sendReq(req);
		}
	}
	
	
	/**
	 * Sends originBm as the shared image rather than as a link, to moments when isTimeline is true
	 * and to chat otherwise.
	 */
	public static void shareWeixinWithImage(Context ctx, boolean isTimeline,Bitmap originBm,String transaction){
		// Registration happens on one API object, while the request is sent on a second one
		// created without signature checking.
		doWeixinRegist(ctx);
		IWXAPI api = WXAPIFactory.createWXAPI(ctx, FcConstant.WX_APP_ID);
		WXImageObject imgObj = new WXImageObject(originBm);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		Bitmap thumbBmp = Bitmap.createScaledBitmap(originBm, THUMB_SIZE, THUMB_SIZE, true);
		// originBm is recycled as soon as the image object and the scaled thumbnail have been
		// built from it, so callers must not draw or reuse it after this call.
		originBm.recycle();
		msg.thumbData = ShareImageUtil.bmpToByteArray(thumbBmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Unlike the link shares, the caller's transaction gets only one timestamp appended here.
		req.transaction = buildTransaction(transaction);
		req.message = msg;
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * Appends the current time in milliseconds; a null type yields the bare timestamp, for example
	 * "1000".
	 */
	private static String buildTransaction(final String type) {  
		return type == null ?String.valueOf(System.currentTimeMillis()): type + System.currentTimeMillis();   
	}
}
