package com.quanodor.core.util;

import android.content.Context;
import android.os.Environment;

import com.quanodor.core.AppHelper;

import java.io.File;

/**
 * 应用工作目录：fileType 为 1 时放在缓存目录，否则放在文件目录；
 * idCard 为 true 时优先用外部存储（SD 卡）上的应用目录，不可用时用内部存储
 */
public class WorkGroupUtils {

    private static final int FILE_TYPE_CACHE = 1;

    private static final WorkGroupUtils instance = new WorkGroupUtils();
    private int fileType;
    private boolean idCard;

    private WorkGroupUtils() {
    }

    public static WorkGroupUtils getInstance() {
        return instance;
    }

    public WorkGroupUtils setFileType(int fileType) {
        this.fileType = fileType;
        return this;
    }

    public WorkGroupUtils setIdCard(boolean idCard) {
        this.idCard = idCard;
        return this;
    }

    /**
     * 返回（并建好）名为 name 的子目录
     */
    public File getWorkGroupFile(String name) {
        Context context = AppHelper.getApplication();
        File base = null;
        if (idCard && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = fileType == FILE_TYPE_CACHE ? context.getExternalCacheDir() : context.getExternalFilesDir(null);
        }
        if (base == null) {
            base = fileType == FILE_TYPE_CACHE ? context.getCacheDir() : context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
