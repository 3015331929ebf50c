package com.ry.weibo.processors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Fresco postprocessor that blurs the picture: it is shrunk by sampling, box-blurred with the
 * given radius, and drawn back at full size.
 */
public class BlurPostprocessor extends BasePostprocessor {

    private int radius;
    private int sampling;

    public BlurPostprocessor(Context context, int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling < 1 ? 1 : sampling;
    }

    @Override
    public void process(Bitmap dest, Bitmap source) {
        int width = Math.max(1, source.getWidth() / sampling);
        int height = Math.max(1, source.getHeight() / sampling);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap blurred = small.copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        blurred.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, width, height, radius);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(blurred, null, new Rect(0, 0, dest.getWidth(), dest.getHeight()), paint);
    }

    /**
     * One horizontal and one vertical running-sum pass, each averaging 2 * r + 1 pixels.
     */
    private static void boxBlur(int[] pixels, int w, int h, int r) {
        if (r < 1) {
            return;
        }
        int[] tmp = new int[pixels.length];
        blurPass(pixels, tmp, w, h, r, 1, w);
        blurPass(tmp, pixels, h, w, r, w, 1);
    }

    /**
     * Blurs lines of length len; step moves along a line, lineStep from one line to the next.
     */
    private static void blurPass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[base + clamp(i, len) * step];
                sa += p >>> 24; sr += (p >> 16) & 0xff; sg += (p >> 8) & 0xff; sb += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                int pOut = in[base + clamp(i - r, len) * step];
                int pIn = in[base + clamp(i + r + 1, len) * step];
                sa += (pIn >>> 24) - (pOut >>> 24);
                sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                sb += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("radius=" + radius + ",sampling=" + sampling);
    }
}
