package com.mivatec.common.utils;

import android.content.Context;

import com.mivatec.main.FlowCenterMgr;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件缓存：native 文件在应用私有目录（getFilesDir）下，路径为相对路径；
 * SD 文件在应用的外部存储目录下
 */
public class FileCacheUtils {

    /**
     * 文件不存在时返回 null
     */
    public static File getNativeFile(Context context, String path) {
        File file = new File(context.getFilesDir(), path);
        return file.exists() ? file : null;
    }

    public static boolean isFileExist(Context context, File file) {
        return file != null && file.exists();
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * 文件不存在或读取失败时返回空字符串
     */
    public static String getNativeFileData(Context context, String path) {
        File file = new File(context.getFilesDir(), path);
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int len;
            while (offset < data.length && (len = in.read(data, offset, data.length - offset)) != -1) {
                offset += len;
            }
            return new String(data, 0, offset, "UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            close(in);
        }
    }

    /**
     * 写入失败时返回 null
     */
    public static File saveData2Native(Context context, String path, String data) {
        try {
            return write2SDFromInput(new File(context.getFilesDir(), path).getPath(),
                    new ByteArrayInputStream(data.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    public static void deleteNativeFile(Context context, String path) {
        new File(context.getFilesDir(), path).delete();
    }

    public static void deleteNativeDir(Context context, String dir) {
        deleteRecursive(new File(context.getFilesDir(), dir));
    }

    public static String getSDPath() {
        Context context = FlowCenterMgr.getAppContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 把输入流写到文件，失败时返回 null
     */
    public static File write2SDFromInput(String path, InputStream input) {
        File file = new File(path);
        OutputStream out = null;
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return file;
        } catch (Exception e) {
            return null;
        } finally {
            close(out);
        }
    }

    public static boolean delFile(String path) {
        return new File(path).delete();
    }

    public static void delExistFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }
}
