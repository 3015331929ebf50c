/*
 * Shows liked media as tiles. The media type of the path decides whether a tile loads the image
 * directly, or shows a play icon and loads a frame extracted from the video in the background.
 */
package com.quanodor.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.quanodor.common.util.MediaUtils;
import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.model.db.MediaLikeEntity;
import com.quanodor.module.R;

import java.io.File;

public class SkidLikeAdapter extends BaseQuickAdapter<MediaLikeEntity, BaseViewHolder> {
    public SkidLikeAdapter() {
        super(R.layout.item_liked_skid);
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaLikeEntity item) {
        String imagePath = item.getImagePath();
        int mediaType = MediaUtils.checkMediaType(imagePath);
        ImageView imageView = holder.getView(R.id.img_bg);
        // The path is stored as a tag so the async frame is applied only if the view still shows
        // this path after recycling.
        imageView.setTag(R.id.img_bg, imagePath);
        // 类型2为视频
        if (mediaType == MediaUtils.MEDIA_TYPE_VIDEO) {
            holder.setGone(R.id.img_play, true);
            MediaUtils.getImageForVideo(imagePath, new MediaUtils.OnLoadVideoImageListener() {
                @Override
                public void onLoadImage(File file) {
                    if (file != null && file.exists() && imagePath.equals(imageView.getTag(R.id.img_bg))) {
                        // The cast assumes the adapter's context is an Activity; loading is
                        // skipped when the context is null or the Activity is destroyed.
                        if (mContext != null && !((Activity) mContext).isDestroyed())
                            ImageLoaderUtil.loadSimpleImage(mContext, file.getAbsolutePath(), imageView);
                    }
                }
            });
        } else {
            holder.setGone(R.id.img_play, false);
            ImageLoaderUtil.loadSimpleImage(mContext, imagePath, imageView);
        }
    }
}
