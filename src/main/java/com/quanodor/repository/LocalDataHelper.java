/*
 * Collects the media returned by ImageScanner and VideoScanner, groups it into MediaFolder entries
 * and keeps the result in a single static instance. startTask hands the work to
 * ThreadUtil.execute, rebuilds the folder list and the three summary folders, then posts
 * OnDataReady.onMediaLoad through AppHelper.getHandler(). The getters should be read only after
 * that callback, since the scan task writes the fields. release empties the state and drops the
 * singleton, so the next getInstance starts afresh.
 */
package com.quanodor.repository;

import com.quanodor.core.AppHelper;
import com.quanodor.core.common.pick.data.MediaFile;
import com.quanodor.core.common.pick.data.MediaFolder;
import com.quanodor.core.common.pick.loader.ImageScanner;
import com.quanodor.core.common.pick.loader.MediaHandler;
import com.quanodor.core.common.pick.loader.VideoScanner;
import com.quanodor.core.util.LogUtils;
import com.quanodor.core.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalDataHelper {

    /**
     * Created lazily by the first getInstance and set back to null by release.
     */
    private static LocalDataHelper helper;

    public static LocalDataHelper getInstance() {
        if (helper == null) {
            helper = new LocalDataHelper();
        }
        return helper;
    }

    /**
     * Summary folders: the first folder MediaHandler returns, plus synthetic image (id -3) and
     * video (id -2) folders; each stays null until a scan fills it.
     */
    MediaFolder allMediaFolder;
    MediaFolder allVideoFolder;
    MediaFolder allImageFolder;
    private List<MediaFolder> mediaFolderList;

    private LocalDataHelper() {
    }

    public void startTask(final OnDataReady dataReady) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                ImageScanner imageScanner = new ImageScanner(AppHelper.getApplication());
                VideoScanner videoScanner = new VideoScanner(AppHelper.getApplication());
                ArrayList<MediaFile> imageFileList = imageScanner.queryMedia();
                ArrayList<MediaFile> videoFileList = videoScanner.queryMedia();
                LogUtils.w("XX", "imageFileList size--" + imageFileList.size());
                LogUtils.w("XX", "videoFileList size--" + videoFileList.size());
                mediaFolderList = MediaHandler.getMediaFolder(AppHelper.getApplication(), imageFileList, videoFileList);
                // Cleared before the result is checked, so a scan that finds nothing leaves no
                // summary folder from an earlier scan visible.
                allMediaFolder = null;
                allImageFolder = null;
                allVideoFolder = null;
                if (mediaFolderList != null && mediaFolderList.size() != 0) {
                    allMediaFolder = mediaFolderList.get(0);
                    allMediaFolder.setCheck(true);
                    if (imageFileList != null && !imageFileList.isEmpty()) {
                        allImageFolder = new MediaFolder(-3, "图片", imageFileList.get(0).getPath(), imageFileList);
                        // Inserted at index 1, after the first folder; the video folder added next
                        // also goes to index 1, so the list begins: first folder, video, image.
                        mediaFolderList.add(1, allImageFolder);
                        allImageFolder.setCheck(true);
                    }

                    if (videoFileList != null && !videoFileList.isEmpty()) {
                        allVideoFolder = new MediaFolder(-2, "视频", videoFileList.get(0).getPath(), videoFileList);
                        mediaFolderList.add(1, allVideoFolder);
                        allVideoFolder.setCheck(true);
                    }
                    // Beyond the first 13 folders, small folders are merged into one "other" folder
                    ArrayList<MediaFile> otherFiles = new ArrayList<>();
                    Iterator<MediaFolder> iterator = mediaFolderList.iterator();
                    int i = 0;
                    while (iterator.hasNext()) {
                        MediaFolder mediaFolder = iterator.next();
                        // i counts every folder visited, removed or not, so positions follow the
                        // order after the two inserts. Example: with 16 folders whose positions
                        // 13, 14 and 15 hold 3, 25 and 8 files, positions 13 and 15 are removed
                        // and their 11 files are merged, while the 25-file folder stays.
                        if (i > 12 && mediaFolder.getMediaFileList().size() < 10) {
                            otherFiles.addAll(mediaFolder.getMediaFileList());
                            iterator.remove();
                        }
                        i++;
                    }
                    if (otherFiles.size() > 0) {
                        // Appended last with id -4, holding the removed folders' files in list
                        // order and taking its path from the first of them.
                        MediaFolder folder = new MediaFolder(-4, "其他", otherFiles.get(0).getPath(), otherFiles);
                        mediaFolderList.add(folder);
                    }
                    if (dataReady != null) {
                        AppHelper.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                dataReady.onMediaLoad();
                            }
                        });
                    }
                } else {
                    // A null or empty scan result still notifies, with all three summary getters
                    // returning null.
                    if (dataReady != null) {
                        AppHelper.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                dataReady.onMediaLoad();
                            }
                        });
                    }
                }
            }
        });
    }

    public MediaFolder getAllMediaFolder() {
        return allMediaFolder;
    }

    public MediaFolder getAllVideoFolder() {
        return allVideoFolder;
    }

    public MediaFolder getAllImageFolder() {
        return allImageFolder;
    }

    public List<MediaFolder> getMediaFolderList() {
        return mediaFolderList;
    }

    /**
     * Linear search by id over the current list, so the synthetic ids -2, -3 and -4 reach the
     * video, image and merged folders; returns null before a scan, after release or when nothing
     * matches.
     */
    public List<MediaFile> getMediaFileByFolderId(int folderId) {
        if (mediaFolderList != null) {
            int size = mediaFolderList.size();
            for (int i = 0; i < size; i++) {
                MediaFolder folder = mediaFolderList.get(i);
                if (folderId == folder.getFolderId()) {
                    return folder.getMediaFileList();
                }
            }
        }
        return null;
    }

    public void release() {
        if (mediaFolderList != null) {
            // clear() empties the same list object getMediaFolderList handed out earlier, so
            // callers still holding it see it empty.
            mediaFolderList.clear();
            mediaFolderList = null;
            allMediaFolder = null;
            allVideoFolder = null;
            allImageFolder = null;
        }
        // The next getInstance builds a new helper; this instance stays usable by anyone still
        // holding a reference.
        helper = null;
    }

    public interface OnDataReady {
        void onMediaLoad();
    }
}
