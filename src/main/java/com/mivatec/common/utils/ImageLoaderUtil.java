/*
 * Static image-loading entry points that pass each call unchanged to the ICommonTool returned by
 * FlowCenterMgr.getICommonTool(). Loading, the display mode and the callbacks are handled entirely
 * by that tool.
 */
package com.mivatec.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.mivatec.main.FlowCenterMgr;
import com.sdk.ICommonTool;

public class ImageLoaderUtil {

    public static void loadImg(Context ctx, String imgUrl, ImageView view ,int displayer){
        FlowCenterMgr.getICommonTool().loadImg(ctx,imgUrl,view,displayer);
    }
    
    public static void loadImg(Context ctx, String imgUrl, ImageView view){
        FlowCenterMgr.getICommonTool().loadImg(ctx,imgUrl,view);
    }

    public static void loadImg(Context ctx, String imgUrl, ICommonTool.ImageLoadingCallBack loadingCallBack){
        FlowCenterMgr.getICommonTool().loadImg(ctx,imgUrl,loadingCallBack);
    }

}
