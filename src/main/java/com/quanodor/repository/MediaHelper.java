/*
 * Plays one looping video at a time through a single static MediaPlayer shared by the whole
 * process, drawn on a caller's SurfaceView. playVideo creates or resets that player, attaches the
 * surface, prepares the source synchronously and starts it. pause, resume and release then act on
 * the same player. isPause records whether pause actually stopped playback, so resume restarts
 * only a paused player, and after release the next playVideo creates a fresh one.
 */
package com.quanodor.repository;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.quanodor.core.util.LogUtils;

import java.io.IOException;

public class MediaHelper {
    private static MediaPlayer mPlayer;
    private static boolean isPause;

    /**
     * Sets the display once the surface exists, covering a SurfaceView whose surface was not yet
     * valid when playVideo ran.
     */
    private static final SurfaceHolder.Callback sSurfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mPlayer != null) {
                    mPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
    };

    private static void setSurfaceView(SurfaceView surfaceView) {
        SurfaceHolder holder = surfaceView.getHolder();
        // Removing before adding keeps the static callback registered at most once per holder
        // across repeated playVideo calls.
        holder.removeCallback(sSurfaceCallback);
        holder.addCallback(sSurfaceCallback);
        if (mPlayer != null && holder.getSurface() != null && holder.getSurface().isValid()) {
            mPlayer.setDisplay(holder);
        }
    }

    public static void playVideo(String source, SurfaceView surfaceView) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            // reset() returns a reused player to its idle state so setDataSource can be called
            // again.
            mPlayer.reset();
        }
        mPlayer.setLooping(true);
        setSurfaceView(surfaceView);
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Resets the shared player; returning false tells MediaPlayer the error was not
                // handled here.
                mPlayer.reset();
                return false;
            }
        });
        try {
            mPlayer.setDataSource(source);
            // prepare() blocks the calling thread until the source is ready. An IOException
            // becomes a RuntimeException, while the other listed exceptions are printed and
            // playback is skipped.
            mPlayer.prepare();
        } catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            throw new RuntimeException("读取文件异常：" + e.getMessage());
        }
        mPlayer.start();
        isPause = false;
    }

    public static boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public static void pause() {
        if (mPlayer != null && isPlaying()) {
            try {
                mPlayer.pause();
                LogUtils.w("XX", "pause---------");
            } catch (Exception e) {
                e.printStackTrace();
            }
            isPause = true;
        }
    }

    public static void resume() {
        if (mPlayer != null && isPause) {
            mPlayer.start();
            isPause = false;
            LogUtils.w("XX", "resume---------");
        }
    }

    public static void release() {
        if (mPlayer != null) {
            try {
                mPlayer.release();
                LogUtils.w("XX", "release---------");
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayer = null;
        }
    }
}
