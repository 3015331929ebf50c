/*
 * Wraps one looping MediaPlayer, reached through a lazily created static instance, and sends its
 * video to a SurfaceView. Callers set the view, pass a source to prepareVideoLayout and then call
 * start. The first start after a reset or stop prepares the player synchronously; later calls just
 * resume playback. The prepared flag and dataSource track the player's state, and reset, stop,
 * errors and release clear them so the player is prepared again. changeVideoSize fits the view to
 * the video and screen sizes, and release tears everything down so getInstance builds a fresh
 * player.
 */
package com.quanodor.widget;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.quanodor.core.AppHelper;
import com.quanodor.core.util.LogUtils;
import com.quanodor.core.util.ScreenUtil;
import com.quanodor.core.util.StringUtils;

public class VPMediaPlayer implements MediaPlayer.OnErrorListener {

    private static VPMediaPlayer vpMediaPlayer;
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private String dataSource;
    private boolean prepared;

    /**
     * The instance is created on the first call; once release clears the static field, the next
     * call builds a new player.
     */
    public static VPMediaPlayer getInstance(){
        if (vpMediaPlayer == null) {
            vpMediaPlayer = new VPMediaPlayer();
        }
        return vpMediaPlayer;
    }

    private VPMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);
        // Registering itself as the error listener sends playback errors to onError, which resets
        // the tracked state.
        mediaPlayer.setOnErrorListener(this);
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setTextureView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        // The player gets the holder only in surfaceCreated; surfaceChanged and surfaceDestroyed
        // do nothing.
        this.surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public void prepareVideoLayout(String dataSource) {

        if (StringUtils.isEmpty(dataSource)) {
            return;
        }

        // Passing the current source again returns early, so repeated calls keep the current
        // playback and prepared state.
        if (this.dataSource!=null&&this.dataSource.equals(dataSource)){
            return;
        }
        LogUtils.w("XX", "prepareVideoLayout----");
        try {
            // reset returns the player to the idle state that setDataSource needs; prepared is
            // cleared only if reset succeeds.
            mediaPlayer.reset();
            prepared = false;
            LogUtils.w("XX", "prepareVideoLayout----reset");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mediaPlayer.setDataSource(dataSource);
            LogUtils.w("XX", "prepareVideoLayout----setDataSource");
            // dataSource is recorded only after setDataSource succeeds, so a source that failed
            // can be tried again with the same string.
            this.dataSource=dataSource;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        if (prepared) {
            mediaPlayer.start();
        } else {
            prepareAndStart();
        }
    }

    public void prepareAndStart() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            LogUtils.w("XX", "prepareVideoLayout---prepare-");
            // prepare blocks until the source is ready, and the listener set above then starts
            // playback. If prepare throws, prepared stays false and the next start tries again.
            mediaPlayer.prepare();
            prepared = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            mediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            mediaPlayer.stop();
            // A stopped MediaPlayer must be prepared again, so clearing prepared makes the next
            // start re-prepare while dataSource is kept.
            prepared = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void pauseVideoLayout() {
        try {
            mediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // Resetting and clearing dataSource lets prepareVideoLayout accept the same source again.
        // Returning true marks the error as handled, so no completion callback follows.
        mediaPlayer.reset();
        prepared = false;
        dataSource = null;
        return true;
    }

    public void changeVideoSize() {
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        int deviceWidth = ScreenUtil.getScreenWidth(AppHelper.getApplication());
        int deviceHeight = ScreenUtil.getScreenHeight(AppHelper.getApplication());
        int realWidth=deviceWidth,realHeight=deviceHeight;
        Log.e("XX", "changeVideoSize: deviceHeight="+deviceHeight+"deviceWidth="+deviceWidth );

        float devicePercent;
        if (AppHelper.getApplication().getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            // For a 1080 by 1920 portrait screen this gives 0.5625, and the landscape branch gives
            // the same ratio for the rotated screen.
            devicePercent=deviceWidth/(float)deviceHeight;
        } else {
            devicePercent=deviceHeight/(float)deviceWidth;
        }
        //视频横屏
        if (videoWidth>videoHeight) {
            // For a landscape video the width stays the screen width and the height is scaled by
            // the ratio; 1080 times 0.5625 gives 607.
            realHeight= (int) (deviceWidth*devicePercent);
        }else if (AppHelper.getApplication().getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            //当前为竖屏，视频竖屏
            float videoPercent=videoWidth/(float)deviceHeight;
            // For example, a video 720 wide on a 1920-high screen gives 0.375, a gap of 0.1875
            // from 0.5625. Because that is below 0.3, the view keeps its full-screen size.
            float differenceValue=Math.abs(videoPercent-devicePercent);
            Log.e("XX", "devicePercent="+devicePercent );
            Log.e("XX", "videoPercent="+videoPercent );
            Log.e("XX", "differenceValue="+differenceValue );
            if (!(differenceValue<0.3)) {
                // Only a gap of 0.3 or more resizes the view; a 100-wide video gives 100 / 0.5625
                // = 177.
                realWidth= (int) (videoWidth/devicePercent);
            }
        }else {
            //当前为横屏，视频竖屏
            realWidth= (int) (deviceHeight*devicePercent);
        }

        // The cast requires the SurfaceView to sit in a RelativeLayout. The height stays the
        // screen height unless the landscape-video branch changed it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView
                .getLayoutParams();
        layoutParams.width = realWidth;
        layoutParams.height = realHeight;
        surfaceView.setLayoutParams(layoutParams);
    }

    public void release() {
        // The player is stopped and detached from its surface before release. After this call
        // mediaPlayer is null, so no other method may be used on this object.
        mediaPlayer.stop();
        mediaPlayer.setLooping(false);
        mediaPlayer.setOnVideoSizeChangedListener(null);
        mediaPlayer.setSurface(null);
        mediaPlayer.setDisplay(null);
        mediaPlayer.release();
        surfaceView = null;
        dataSource = null;
        mediaPlayer = null;
        prepared = false;
        if (vpMediaPlayer == this) {
            vpMediaPlayer = null;
        }
    }
}
