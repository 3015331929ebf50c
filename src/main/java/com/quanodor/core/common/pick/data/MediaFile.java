package com.quanodor.core.common.pick.data;

/**
 * 手机里的一张图片或一个视频
 */
public class MediaFile {
    private final String path;
    private final String mime;
    private final int folderId;
    private final String folderName;
    private final long dateToken;

    public MediaFile(String path, String mime, int folderId, String folderName, long dateToken) {
        this.path = path;
        this.mime = mime;
        this.folderId = folderId;
        this.folderName = folderName;
        this.dateToken = dateToken;
    }

    public String getPath() {
        return path;
    }

    public String getMime() {
        return mime;
    }

    public int getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public long getDateToken() {
        return dateToken;
    }

    public boolean isVideo() {
        return mime != null && mime.startsWith("video/");
    }
}
