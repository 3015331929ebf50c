package com.quanodor.core.common.pick.data;

import java.util.ArrayList;

/**
 * 一个媒体文件夹
 */
public class MediaFolder {
    private final int folderId;
    private final String folderName;
    private final String folderCover;
    private final ArrayList<MediaFile> mediaFileList;
    private boolean isCheck;

    public MediaFolder(int folderId, String folderName, String folderCover, ArrayList<MediaFile> mediaFileList) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.folderCover = folderCover;
        this.mediaFileList = mediaFileList;
    }

    public int getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFolderCover() {
        return folderCover;
    }

    public ArrayList<MediaFile> getMediaFileList() {
        return mediaFileList;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
