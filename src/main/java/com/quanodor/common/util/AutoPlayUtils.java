package com.quanodor.common.util;

import android.graphics.Rect;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表里视频的自动播放：停止滚动时播放第一个完整显示的视频，滚动时把移出屏幕的视频停掉
 */
public class AutoPlayUtils {
    /**
     * 正在播放的视频所在的位置，-1表示没有
     */
    public static int positionInList = -1;
    private static VideoView playingView;

    /**
     * @param videoViewId 条目里VideoView的id
     */
    public static void onScrollPlayVideo(RecyclerView recyclerView, int videoViewId, int firstVisiblePosition, int lastVisiblePosition) {
        for (int i = 0; i <= lastVisiblePosition - firstVisiblePosition; i++) {
            View child = recyclerView.getChildAt(i);
            if (child == null) {
                continue;
            }
            View view = child.findViewById(videoViewId);
            if (!(view instanceof VideoView)) {
                continue;
            }
            VideoView videoView = (VideoView) view;
            Rect rect = new Rect();
            videoView.getLocalVisibleRect(rect);
            if (rect.top == 0 && rect.bottom == videoView.getHeight()) {
                if (playingView != videoView) {
                    releasePlaying();
                    playingView = videoView;
                    positionInList = firstVisiblePosition + i;
                }
                if (!videoView.isPlaying()) {
                    videoView.start();
                }
                return;
            }
        }
    }

    /**
     * 正在播放的视频移出可见范围，或者可见部分不到percent时停止播放
     */
    public static void onScrollReleaseAllVideos(int firstVisiblePosition, int lastVisiblePosition, float percent) {
        if (playingView == null) {
            return;
        }
        if (positionInList < firstVisiblePosition || positionInList > lastVisiblePosition) {
            releasePlaying();
            return;
        }
        Rect rect = new Rect();
        boolean visible = playingView.getLocalVisibleRect(rect);
        if (!visible || playingView.getHeight() == 0 || (float) rect.height() / playingView.getHeight() < percent) {
            releasePlaying();
        }
    }

    private static void releasePlaying() {
        if (playingView != null) {
            playingView.pause();
            playingView.seekTo(0);
        }
        playingView = null;
        positionInList = -1;
    }
}
