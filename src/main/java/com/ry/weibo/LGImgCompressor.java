package com.ry.weibo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shrinks a picture before upload: decoded at no more than the asked size, then saved as JPEG at
 * the highest quality that stays within maxSize KB. A content:// path (a picture shared in from
 * another app) is read through the content resolver.
 */
public class LGImgCompressor {

    private static LGImgCompressor instance;
    private Context context;

    private LGImgCompressor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LGImgCompressor getInstance(Context context) {
        if (instance == null) {
            instance = new LGImgCompressor(context);
        }
        return instance;
    }

    /**
     * @return the path of the compressed file, or "" when the picture could not be read
     */
    public String compressImage(String imagePath, int reqWidth, int reqHeight, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(imagePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return "";
        }
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = decode(imagePath, options);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() / 1024 > maxSize && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        bitmap.recycle();
        File outFile = new File(context.getCacheDir(), "weibo_" + System.nanoTime() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(outFile);
            try {
                fos.write(baos.toByteArray());
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return outFile.getAbsolutePath();
    }

    private Bitmap decode(String imagePath, BitmapFactory.Options options) {
        if (!imagePath.startsWith("content://")) {
            return BitmapFactory.decodeFile(imagePath, options);
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(imagePath));
            if (in == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
