/*
 * A paging adapter over local media files in which every page shows a cover, and a single shared
 * VideoPlayer and TextureView follow the selected page. onPageSelected records the position and
 * wraps the page view in a holder, then plays the page if it is a video or pauses otherwise.
 * playVideo resets the player and installs a listener that switches the cover and spinner on the
 * current holder. It then moves the texture view into that page's video frame before setting the
 * source and preparing. The host calls pauseVideo, reStartVideo and release to follow its own
 * lifecycle.
 */
package com.quanodor.adapter;

import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.core.common.pick.data.MediaFile;
import com.quanodor.core.util.LogUtils;
import com.quanodor.core.widget.OnPageChangeListener;
import com.quanodor.module.R;
import com.quanodor.widget.VideoPlayer;

/**
 * 视频翻页
 */

public class FlipPageAdapter extends BaseQuickAdapter<MediaFile, BaseViewHolder> implements OnPageChangeListener {
    private VideoPlayer videoPlayer;
    private TextureView textureView;
    /**
     * -1 means no page has been selected yet; reStartVideo returns early in that state.
     */
    private int mCurrentPosition = -1;
    /**
     * Player callbacks read this field when they fire, so they always act on the most recently
     * selected page.
     */
    private BaseViewHolder mCurrentHolder;

    public FlipPageAdapter() {
        super(R.layout.item_local_media, null);
        videoPlayer = new VideoPlayer();
    }

    /**
     * 加载图片或视频封面
     */
    @Override
    protected void convert(BaseViewHolder helper, MediaFile item) {
        ImageView ivCover = helper.getView(R.id.ivCover);
        // Cover shown and spinner hidden on every bind, because a recycled page may still have the
        // cover hidden from earlier playback.
        ivCover.setVisibility(View.VISIBLE);
        helper.getView(R.id.pbLoading).setVisibility(View.INVISIBLE);

        if (!item.isVideo()) {
            ImageLoaderUtil.loadImage(mContext, item.getPath(), ivCover);
        } else {
            LogUtils.w("XX", "convert--position---;;" + item.isVideo() + ";;" + item.getPath());
            ImageLoaderUtil.loadVideoImage(mContext, item.getPath(), ivCover);
        }
    }

    @Override
    public void onPageSelected(int position, View view) {
        mCurrentPosition = position;
        // A fresh holder wraps the page view passed in, so the callbacks look up that page's own
        // cover, spinner and frame.
        mCurrentHolder = new BaseViewHolder(view);
        // Selecting a non-video page pauses the player, so audio from the previous video stops.
        if (getItem(mCurrentPosition).isVideo()) {
            playVideo();
        } else {
            videoPlayer.pause();
        }
    }

    public void pauseVideo() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    public void reStartVideo() {
        // Nothing is selected yet, so there is no item to check.
        if (mCurrentPosition < 0) {
            return;
        }
        boolean isVideo = getItem(mCurrentPosition).isVideo();
        // Only a selected video resumes; an image page leaves the player alone.
        if (videoPlayer != null && isVideo) {
            videoPlayer.start();
        }
    }

    private void playVideo() {
        // The player is reset before a new listener and source are set, so the previous video
        // stops first.
        videoPlayer.reset();
        mCurrentHolder.getView(R.id.pbLoading).setVisibility(View.VISIBLE);
        videoPlayer.setOnStateChangeListener(new VideoPlayer.OnStateChangeListener() {
            @Override
            public void onProgressUpdate(float progress) {
            }

            @Override
            public void onRenderingStart() {
                mCurrentHolder.getView(R.id.ivCover).setVisibility(View.GONE);
                mCurrentHolder.getView(R.id.pbLoading).setVisibility(View.INVISIBLE);
            }


            @Override
            public void onStop() {
                mCurrentHolder.getView(R.id.ivCover).setVisibility(View.VISIBLE);
                mCurrentHolder.getView(R.id.pbLoading).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPause() {
                mCurrentHolder.getView(R.id.pbLoading).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onComplete() {
                // Restarting on completion makes every video loop until the page changes or the
                // player is paused.
                videoPlayer.start();
            }

            @Override
            public void onReset() {
                mCurrentHolder.getView(R.id.ivCover).setVisibility(View.VISIBLE);
                mCurrentHolder.getView(R.id.pbLoading).setVisibility(View.INVISIBLE);
            }
        });

        // Created once, using the context of the first video frame, and then reused for every
        // page.
        if (textureView == null) {
            textureView = new TextureView(mCurrentHolder.getView(R.id.flVideo).getContext());
        }
        // A view can have only one parent. The texture view is detached from the old page first,
        // and that page's cover is shown again. The code assumes the old frame sits directly
        // inside a RelativeLayout.
        if (textureView.getParent() != mCurrentHolder.getView(R.id.flVideo)) {
            if (textureView.getParent() != null) {
                RelativeLayout rl_item_preview_flip = (RelativeLayout) textureView.getParent().getParent();
                rl_item_preview_flip.findViewById(R.id.ivCover).setVisibility(View.VISIBLE);
                ((FrameLayout) textureView.getParent()).removeView(textureView);
            }
            ((FrameLayout) mCurrentHolder.getView(R.id.flVideo)).addView(textureView);
        }
        // The source is set only after the texture view sits in the current frame, and prepare
        // follows.
        videoPlayer.setDataSource(getItem(mCurrentPosition).getPath());
        videoPlayer.prepare();
    }


    /**
     * Frees the shared player; the adapter plays no video after this.
     */
    public void release() {
        videoPlayer.release();
    }
}
