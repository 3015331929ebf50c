package com.mivatec.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.mivatec.main.FlowCenterMgr;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 下载的安装包和拍照/选图用的文件
 */
public class FileHelp {

    /**
     * 与 VersionUpdateTools.downLoadApp 的下载路径一致
     */
    public static String getDownloadFilePath(String version) {
        return FileCacheUtils.getSDPath() + "/" + FlowCenterMgr.GetAppUname() + "/downloads/" + version + ".apk";
    }

    public static boolean isApkFileExits(String version) {
        return new File(getDownloadFilePath(version)).isFile();
    }

    public static void deleteApkFile(String version) {
        deleteFile(getDownloadFilePath(version));
    }

    /**
     * 下载的安装包能解析，包名是本应用且版本号为 version
     */
    public static boolean isApkFileRight(Context context, String version) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(getDownloadFilePath(version), 0);
        return info != null && context.getPackageName().equals(info.packageName)
                && version.equals(info.versionName);
    }

    public static String getCameraSaveFilePath(Context context) {
        return getPictureDir(context) + "/camera.jpg";
    }

    public static String getPictureChooseFilePath(Context context) {
        return getPictureDir(context) + "/choose.jpg";
    }

    /**
     * 创建文件所在的目录
     */
    public static void checkOrCreateDirectory(String filePath) {
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    public static boolean saveBitmapToFile(String path, Bitmap bitmap) {
        return saveBitmapToFile(path, bitmap, 100);
    }

    public static boolean saveBitmapToFile(String path, Bitmap bitmap, int quality) {
        checkOrCreateDirectory(path);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 把 srcPath 的图片按 2 的倍数缩小到不小于 reqWidth x reqHeight，存到 destPath
     */
    public static boolean compressBitmapFile(String destPath, String srcPath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return false;
        }
        boolean saved = saveBitmapToFile(destPath, bitmap, 90);
        bitmap.recycle();
        return saved;
    }

    private static String getPictureDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
