package com.ry.weibo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

/**
 * 刮刮卡: a grey coat over whatever lies beneath; the finger wipes it off, and once more than
 * half is wiped the coat goes and complete() is called, once.
 */
public class GuaGuaKaView extends View {

    public interface OnCompleteListener {
        void complete();
    }

    private static final int CLEAR_PERCENT = 50;

    private Paint mOutterPaint;
    private Paint mTextPaint;
    private Path mPath;
    private Canvas mCanvas;
    private Bitmap mBitmap;
    private int mLastX;
    private int mLastY;
    private volatile boolean isComplete = false;
    private OnCompleteListener mListener;

    public GuaGuaKaView(Context context) {
        super(context);
        mPath = new Path();
        mOutterPaint = new Paint();
        mOutterPaint.setAntiAlias(true);
        mOutterPaint.setDither(true);
        mOutterPaint.setStyle(Paint.Style.STROKE);
        mOutterPaint.setStrokeJoin(Paint.Join.ROUND);
        mOutterPaint.setStrokeCap(Paint.Cap.ROUND);
        mOutterPaint.setStrokeWidth(40 * context.getResources().getDisplayMetrics().density);
        mOutterPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(Color.parseColor("#C0C0C0"));
        mCanvas.drawText("刮开涂层", w / 2f, h / 2f, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isComplete || mCanvas == null) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastX = x;
                mLastY = y;
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - mLastX) > 3 || Math.abs(y - mLastY) > 3) {
                    mPath.lineTo(x, y);
                }
                mLastX = x;
                mLastY = y;
                mCanvas.drawPath(mPath, mOutterPaint);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCanvas.drawPath(mPath, mOutterPaint);
                mPath.reset();
                getParent().requestDisallowInterceptTouchEvent(false);
                checkComplete();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Counts the wiped pixels of the coat; past CLEAR_PERCENT the coat is dropped.
     */
    private void checkComplete() {
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        int[] pixels = new int[w * h];
        mBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int wiped = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) == 0) {
                wiped++;
            }
        }
        if (wiped * 100 / pixels.length > CLEAR_PERCENT) {
            isComplete = true;
            invalidate();
            if (mListener != null) {
                mListener.complete();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isComplete && mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }
}
