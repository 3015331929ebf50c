/*
 * Loads a remote image into a Fresco SimpleDraweeView and asks the pipeline to decode it at the
 * given width and height. The request is wrapped in a controller that replaces the view's current
 * one.
 */
package com.ry.weibo;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 补充说明
 * 图片缩放	即将图片修改成指定大小，即指定 width，height 的大小
 * 图片裁剪	即把一个图片裁剪成指定大小，但是图片并没有被缩放
 */
public class FrescoUtils {
    /**
     * 显示缩略图
     * @param mSimpleDraweeVieww 图片控件
     * @param mUrl 地址URL
     * @param mW  宽度
     * @param mH 高度
     */
    public static void showThumb(SimpleDraweeView mSimpleDraweeVieww, String mUrl, int mW, int mH) {
        // A null or empty URL, or a null view, returns silently and leaves whatever image the view
        // already shows.
        if (mUrl == null || "".equals(mUrl)) {
            return;
        }
        if (mSimpleDraweeVieww == null) {
            return;
        }
        Uri mUri = Uri.parse(mUrl);
        // mW and mH set the target decode size, for example 200 by 200 for a thumbnail, rather
        // than cropping the image.
        final ImageRequest mRequest = ImageRequestBuilder.newBuilderWithSource(mUri)
                .setResizeOptions(new ResizeOptions(mW, mH))
                .build();

        PipelineDraweeController mController =
                (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setImageRequest(mRequest)
                        .setOldController(mSimpleDraweeVieww.getController())
                        .setControllerListener(
                                new BaseControllerListener<ImageInfo>() {
                                }
                        )
                        .build();
        mSimpleDraweeVieww.setController(mController);
    }
}
