package com.quanodor.service;

import android.app.WallpaperManager;
import android.content.Context;

import com.quanodor.core.util.ThreadUtil;
import com.quanodor.core.util.ToastUtils;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 设置桌面壁纸
 */
public class WallpaperHelper {

    /**
     * 把本地图片设为壁纸，在后台线程写入，结果以toast提示
     */
    public static void startWallPaper(Context context, String imagePath) {
        final Context appContext = context.getApplicationContext();
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new FileInputStream(imagePath)) {
                    WallpaperManager.getInstance(appContext).setStream(in);
                    ToastUtils.showShort("壁纸设置成功");
                } catch (Exception e) {
                    ToastUtils.showShort("壁纸设置失败");
                }
            }
        });
    }
}
