package com.quanodor.core.common.cache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 目录文件缓存：按名字取文件，总大小超过上限时删除最久未用的文件
 */
public class ACache {

    private static final long MAX_SIZE = 1000 * 1000 * 50; // 50 mb
    private static final Map<String, ACache> mInstanceMap = new HashMap<>();

    private final File cacheDir;
    private final long sizeLimit;

    private ACache(File cacheDir, long sizeLimit) {
        this.cacheDir = cacheDir;
        this.sizeLimit = sizeLimit;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static ACache get(File cacheDir) {
        synchronized (mInstanceMap) {
            String key = cacheDir.getAbsolutePath();
            ACache cache = mInstanceMap.get(key);
            if (cache == null) {
                cache = new ACache(cacheDir, MAX_SIZE);
                mInstanceMap.put(key, cache);
            }
            return cache;
        }
    }

    /**
     * 已缓存的文件，不存在时返回 null；取到的文件记为最近使用
     */
    public File getFile(String name) {
        File file = new File(cacheDir, name);
        if (!file.exists()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    /**
     * 缓存目录下名为 name 的文件，只给出路径，不在磁盘上创建
     */
    public File createFile(String name) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return new File(cacheDir, name);
    }

    /**
     * 文件写好后登记到缓存，超出上限时从最久未用的文件删起
     */
    public synchronized void addFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        file.setLastModified(System.currentTimeMillis());
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        while (total > sizeLimit) {
            File oldest = null;
            for (File f : files) {
                if (f != null && f.exists() && !f.equals(file)
                        && (oldest == null || f.lastModified() < oldest.lastModified())) {
                    oldest = f;
                }
            }
            if (oldest == null) {
                break;
            }
            long len = oldest.length();
            if (oldest.delete()) {
                total -= len;
            } else {
                break;
            }
        }
    }
}
