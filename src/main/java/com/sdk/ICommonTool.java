/*
 * Declares the image-loading operations the host supplies: loading into an ImageView with or
 * without a default icon, or into a callback, plus a cache check by URL.
 */
package com.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ICommonTool {

	public void loadImg(Context context, String pic_url, ImageView imageView);
	
	/**
	 *
	 * @Description drawable加载接口
	 * @param pic_url
	 * @param imageView
	 */
	public void loadDrawableImg(String pic_url, ImageView imageView);
	
	/**
	 * Receives the decoded Bitmap on success, or a failure signal that carries no detail.
	 */
	public interface ImageLoadingCallBack{
		public void onLoadingComplete(Bitmap loadedImage);
		public void onLoadingFailed();
	}
	
	public void loadImg(Context context, String pic_url, ImageView imageView,int defaultIcon);
	
	public void loadImg(Context context, String pic_url,ImageLoadingCallBack imagecallback);
	
	public boolean isPicExistInCache(String picUrl);

	/**
	 * defaultIcon 在加载中、地址为空和失败时显示
	 */
	public void loadImg(String pic_url, ImageView imageView, int defaultIcon);
	
	
}
