package com.quanodor.widget;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.quanodor.core.util.LogUtils;

/**
 * MediaPlayer的封装：记下播放状态，把准备、开始渲染、暂停、停止、完成和进度通知给监听
 */
public class VideoPlayer {

    public enum State {
        IDLE, PREPARING, PLAYING, PAUSE, COMPLETE, STOP, ERROR
    }

    private static final int PROGRESS_INTERVAL = 500;

    private MediaPlayer mediaPlayer;
    private State state = State.IDLE;
    private OnStateChangeListener onStateChangeListener;
    private MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (state == State.PLAYING && mediaPlayer != null) {
                int duration = mediaPlayer.getDuration();
                if (duration > 0 && onStateChangeListener != null) {
                    onStateChangeListener.onProgressUpdate((float) mediaPlayer.getCurrentPosition() / duration);
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public VideoPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                start();
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && onStateChangeListener != null) {
                    onStateChangeListener.onRenderingStart();
                }
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = State.COMPLETE;
                if (onStateChangeListener != null) {
                    onStateChangeListener.onComplete();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.e("VideoPlayer", "error what=" + what + " extra=" + extra);
                state = State.ERROR;
                if (onStateChangeListener != null) {
                    onStateChangeListener.onStop();
                }
                return true;
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
                }
            }
        });
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.onStateChangeListener = listener;
    }

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        this.onVideoSizeChangedListener = listener;
    }

    /**
     * 画面画在textureView上：每次它挂到页面上得到新的画布时交给播放器
     */
    public void setTextureView(TextureView textureView) {
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mediaPlayer.setSurface(new Surface(surface));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    public State getState() {
        return state;
    }

    public void setDataSource(String path) {
        try {
            mediaPlayer.setDataSource(path);
        } catch (Exception e) {
            LogUtils.e("VideoPlayer", "setDataSource " + path, e);
            state = State.ERROR;
        }
    }

    /**
     * 异步准备，准备好后自动开始播放
     */
    public void prepare() {
        if (state == State.ERROR) {
            return;
        }
        state = State.PREPARING;
        mediaPlayer.prepareAsync();
    }

    public void start() {
        if (state == State.IDLE || state == State.ERROR || state == State.STOP) {
            return;
        }
        mediaPlayer.start();
        state = State.PLAYING;
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public void pause() {
        if (state != State.PLAYING) {
            return;
        }
        mediaPlayer.pause();
        state = State.PAUSE;
        if (onStateChangeListener != null) {
            onStateChangeListener.onPause();
        }
    }

    public void reset() {
        handler.removeCallbacks(progressTask);
        mediaPlayer.reset();
        state = State.IDLE;
        if (onStateChangeListener != null) {
            onStateChangeListener.onReset();
        }
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        if (state == State.PLAYING || state == State.PAUSE) {
            mediaPlayer.stop();
            if (onStateChangeListener != null) {
                onStateChangeListener.onStop();
            }
        }
        mediaPlayer.release();
        state = State.STOP;
    }

    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    public interface OnStateChangeListener {
        void onReset();

        void onRenderingStart();

        void onProgressUpdate(float percent);

        void onPause();

        void onStop();

        void onComplete();
    }
}
