/*
 * Turns media folders into rows for a multi-type list; getItemType returns the stored type, and
 * spanSize is carried alongside. Folder rows copy id, cover, name and file count from a
 * MediaFolder, while title rows carry only a name. fileCount has no setter, so it keeps the value
 * the constructor computed.
 */
package com.quanodor.model;

import com.quanodor.core.adapter.recycleview.entity.MultiItemEntity;
import com.quanodor.core.common.pick.data.MediaFolder;

public class SimpleFolderVo implements MultiItemEntity {
    /**
     * Builds a TYPE_TITLE row: folderId and fileCount are 0, and folderCover stays null.
     */
    public SimpleFolderVo(String folderName, int spanSize) {
        this.type = TYPE_TITLE;
        this.spanSize = spanSize;
        this.folderId = 0;
        this.folderName = folderName;
        this.fileCount = 0;
    }

    public SimpleFolderVo(MediaFolder folder, int type, int spanSize) {
        this.type = type;
        this.spanSize = spanSize;
        this.folderId = folder.getFolderId();
        this.folderCover = folder.getFolderCover();
        this.folderName = folder.getFolderName();
        // A null file list counts as 0 files instead of throwing. The count is taken once and does
        // not follow later changes to the folder's list.
        this.fileCount = folder.getMediaFileList() != null ? folder.getMediaFileList().size() : 0;
    }

    public int getFolderId() {
        return folderId;
    }

    public SimpleFolderVo setFolderId(int folderId) {
        this.folderId = folderId;
        return this;
    }

    private int folderId;

    public String getFolderName() {
        return folderName;
    }

    public SimpleFolderVo setFolderName(String folderName) {
        this.folderName = folderName;
        return this;
    }

    private String folderName;

    public String getFolderCover() {
        return folderCover;
    }

    public SimpleFolderVo setFolderCover(String folderCover) {
        this.folderCover = folderCover;
        return this;
    }

    private String folderCover;

    /**
     * These values differ from PaperCateVo's, where TYPE_TITLE is 1, so the same number means a
     * different row kind in each class.
     */
    public static final int TYPE_HEAD = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_NORMAL = 3;
    private int type;
    private int spanSize;

    public int getType() {
        return type;
    }

    public SimpleFolderVo setType(int type) {
        this.type = type;
        return this;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public SimpleFolderVo setSpanSize(int spanSize) {
        this.spanSize = spanSize;
        return this;
    }

    @Override
    public int getItemType() {
        return type;
    }

    private int fileCount;

    public int getFileCount() {
        return fileCount;
    }

}
