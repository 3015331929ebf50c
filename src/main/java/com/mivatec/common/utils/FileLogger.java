package com.mivatec.common.utils;

import com.mivatec.main.FlowCenterMgr;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把日志追加到应用私有目录下的 log.txt
 */
public class FileLogger {

    private static FileLogger logger;

    public static synchronized FileLogger getLogger() {
        if (logger == null) {
            logger = new FileLogger();
        }
        return logger;
    }

    public synchronized void log(String msg) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(FlowCenterMgr.getAppContext().getFilesDir(), "log.txt"), true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + " " + msg + "\n");
        } catch (Exception e) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
