/*
 * Plays local images and videos in a paged list where one VideoPlayer and one TextureView are
 * shared by every page. convert binds a cover image for each item and, for videos, a play button
 * that pauses, resumes or starts the shared player according to its current state. onPageSelected
 * records the selected position and page view. playVideo then moves the TextureView into that
 * page's flVideo container, points the player at the item's path and prepares it, while state
 * callbacks switch the cover and loading views. changeVideoSize resizes the TextureView when the
 * player reports a video size, and release frees the player.
 */
package com.quanodor.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.util.Log;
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

public class LocalPaperAdapter extends BaseQuickAdapter<MediaFile, BaseViewHolder> implements OnPageChangeListener {

    /**
     * Single player reused for every page; playVideo resets it before loading a new path, so only
     * one video plays at a time.
     */
    private VideoPlayer videoPlayer;
    /**
     * Rendering surface that playVideo detaches from the previous page's container and attaches to
     * the current one.
     */
    private TextureView textureView;
    /**
     * Index of the selected page; it stays -1 until onPageSelected runs, and reStartVideo returns
     * early while it is -1.
     */
    private int mCurrentPosition = -1;
    /**
     * Wrapper around the selected page's view; playVideo and its player callbacks read it, so
     * playVideo needs onPageSelected to have run first.
     */
    private BaseViewHolder mCurrentHolder;

    /**
     * The TextureView needs a context, so mContext is filled here when the base constructor has
     * left it null.
     */
    public LocalPaperAdapter(Context mContext) {
        super(R.layout.item_local_media);
        if (this.mContext == null) {
            this.mContext = mContext;
        }
        videoPlayer = new VideoPlayer();
        textureView = new TextureView(this.mContext);
        videoPlayer.setTextureView(textureView);
    }

    /**
     * Rebinding resets the cover to visible and the loading indicator to invisible, so a recycled
     * page does not keep the previous item's playback state.
     */
    @Override
    protected void convert(BaseViewHolder holder, MediaFile item) {
        ImageView iv = holder.getView(R.id.ivCover);
        ImageView img_play = holder.getView(R.id.img_play);
        iv.setVisibility(View.VISIBLE);
        holder.getView(R.id.pbLoading).setVisibility(View.INVISIBLE);
        if (!item.isVideo()) {
            holder.getView(R.id.img_play).setVisibility(View.GONE);
            ImageLoaderUtil.loadImage(mContext, item.getPath(), iv);
            img_play.setOnClickListener(null);
        } else {
            holder.getView(R.id.img_play).setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadVideoImage(mContext, item.getPath(), iv);
            img_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The state of the shared player decides the action: PLAYING pauses, PAUSE
                    // resumes through reStartVideo, and any other state starts a fresh playVideo
                    // on the selected page.
                    if (videoPlayer.getState() == VideoPlayer.State.PLAYING) {
                        LogUtils.w("XX", "img_play click-----PLAYING");
                        pauseVideo();
                    } else if (videoPlayer.getState() == VideoPlayer.State.PAUSE) {
                        LogUtils.w("XX", "img_play click-----PAUSE");
                        reStartVideo();
                    } else {
                        LogUtils.w("XX", "img_play click-----playVideo");
                        playVideo();
                    }
                }
            });
        }
    }

    @Override
    public void onPageSelected(int position, View view) {
        mCurrentPosition = position;
        // Player callbacks installed by playVideo read this field when they fire, not when they
        // were installed, so they update whichever page is selected at that moment.
        mCurrentHolder = new BaseViewHolder(view);

        // Selecting a page starts playback at once for videos; image pages reset the shared
        // player so the previous video stops.
        if (getItem(mCurrentPosition).isVideo()) {
            playVideo();
        } else {
            videoPlayer.reset();
        }
    }

    /**
     * 暂停视频
     */
    public void pauseVideo() {
        if (videoPlayer != null) videoPlayer.pause();
    }

    /**
     * 继续播放
     */
    public void reStartVideo() {
        // Nothing is resumed before a page has been selected, and image items are skipped so a
        // paused video is not restarted from an image page.
        if (mCurrentPosition < 0) return;

        MediaFile mediaFile = getItem(mCurrentPosition);
        if (mediaFile == null) return;

        boolean isVideo = mediaFile.isVideo();
        if (videoPlayer != null && isVideo) {
            videoPlayer.start();
        }
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        // Reset returns the player to its starting state so a new data source can be set even if
        // another video was playing or paused.
        videoPlayer.reset();

        mCurrentHolder.getView(R.id.pbLoading).setVisibility(View.VISIBLE);
        mCurrentHolder.getView(R.id.img_play).setVisibility(View.GONE);

        // Rendering start hides the cover so the video shows; reset and stop bring the cover back;
        // every callback except progress and completion clears the loading indicator.
        videoPlayer.setOnStateChangeListener(new VideoPlayer.OnStateChangeListener() {
            @Override
            public void onReset() {
                mCurrentHolder.getView(R.id.ivCover).setVisibility(View.VISIBLE);
                mCurrentHolder.getView(R.id.pbLoading).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onRenderingStart() {
                mCurrentHolder.getView(R.id.ivCover).setVisibility(View.GONE);
                mCurrentHolder.getView(R.id.pbLoading).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPause() {
                mCurrentHolder.getView(R.id.pbLoading).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStop() {
                mCurrentHolder.getView(R.id.ivCover).setVisibility(View.VISIBLE);
                mCurrentHolder.getView(R.id.pbLoading).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onComplete() {
                // Starting again on completion makes each video loop until the page changes or the
                // user pauses.
                videoPlayer.start();
            }

            @Override
            public void onProgressUpdate(float percent) {

            }
        });

        // The TextureView is resized only once the player reports the real video dimensions.
        videoPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                changeVideoSize();
            }
        });

        //共享的textureView移到当前条目的容器中，并恢复上一个条目的封面
        if (textureView.getParent() != mCurrentHolder.getView(R.id.flVideo)) {
            // Casting the grandparent to RelativeLayout assumes flVideo sits directly inside the
            // item's RelativeLayout that also holds ivCover; showing that cover again replaces the
            // last frame the old page would otherwise keep.
            if (textureView.getParent() != null) {
                ((RelativeLayout) textureView.getParent().getParent()).findViewById(R.id.ivCover).setVisibility(View.VISIBLE);
                ((FrameLayout) textureView.getParent()).removeView(textureView);
            }
            ((FrameLayout) mCurrentHolder.getView(R.id.flVideo)).addView(textureView);
        }
        // Prepare follows setDataSource; the cover stays until onRenderingStart fires.
        videoPlayer.setDataSource(getItem(mCurrentPosition).getPath());
        videoPlayer.prepare();
    }

    /**
     * 释放视频资源
     */
    public void release() {
        if (videoPlayer != null) videoPlayer.release();
    }

    /**
     * Portrait screen of 1080x1920 gives devicePercent 0.5625. A wider-than-tall video gets
     * 1080x607. For a taller video, videoPercent is videoWidth / videoHeight: 720x1280 gives
     * 0.5625, which is within 0.3, so it stays 1080x1920; 150x1000 gives 0.15, so width becomes
     * 150 / 0.5625 = 266.
     */
    public void changeVideoSize() {
        int videoWidth = videoPlayer.getVideoWidth();
        int videoHeight = videoPlayer.getVideoHeight();

        int deviceWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int deviceHeight = mContext.getResources().getDisplayMetrics().heightPixels;

        Log.e(TAG, "changeVideoSize: deviceHeight="+deviceHeight+"deviceWidth="+deviceWidth );

        float devicePercent;
        float videoPercent;

        // devicePercent is the short side over the long side in both orientations: 1080x1920
        // portrait and 1920x1080 landscape both give 0.5625.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            devicePercent = (float) deviceWidth / deviceHeight;
        } else {
            devicePercent = (float) deviceHeight / deviceWidth;
        }


        if (videoWidth > videoHeight) {

            // Wide videos keep the full width; in landscape at 1920 wide this gives height 1920 *
            // 0.5625 = 1080.
            deviceHeight = (int) (deviceWidth * devicePercent);

        } else {


            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                videoPercent = (float) videoWidth / videoHeight;

                float differenceValue = Math.abs(videoPercent - devicePercent);

                Log.e("XX", "devicePercent=" + devicePercent);
                Log.e("XX", "videoPercent=" + videoPercent);
                Log.e("XX", "differenceValue=" + differenceValue);
                // Ratios within 0.3 of the screen ratio keep the full screen size; only much
                // narrower videos are shrunk.
                if (differenceValue < 0.3) {
                } else {
                    deviceWidth = (int) (videoWidth / devicePercent);
                }

            } else {
                // In landscape on 1920x1080, a tall video gets width 1080 * 0.5625 = 607 and keeps
                // the full height 1080.
                deviceWidth = (int) (deviceHeight * devicePercent);
            }


        }

        // The cast holds because playVideo adds the TextureView to the FrameLayout flVideo; the
        // width and height computed above become its size.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        lp.width = deviceWidth;
        lp.height = deviceHeight;
        textureView.setLayoutParams(lp);
    }


}
