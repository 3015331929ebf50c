package com.quanodor.core.common.pick.loader;

import android.content.Context;

import com.quanodor.core.common.pick.data.MediaFile;
import com.quanodor.core.common.pick.data.MediaFolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按文件夹归类媒体文件
 */
public class MediaHandler {

    public static final int ALL_MEDIA_FOLDER = -1;

    /**
     * @return 第0个是“全部”(图片和视频按时间新的在前)，其后每个文件夹一项；都没有时为空列表
     */
    public static List<MediaFolder> getMediaFolder(Context context, ArrayList<MediaFile> imageFileList, ArrayList<MediaFile> videoFileList) {
        ArrayList<MediaFile> all = new ArrayList<>();
        if (imageFileList != null) {
            all.addAll(imageFileList);
        }
        if (videoFileList != null) {
            all.addAll(videoFileList);
        }
        List<MediaFolder> folders = new ArrayList<>();
        if (all.isEmpty()) {
            return folders;
        }
        Collections.sort(all, new Comparator<MediaFile>() {
            @Override
            public int compare(MediaFile o1, MediaFile o2) {
                return Long.compare(o2.getDateToken(), o1.getDateToken());
            }
        });
        folders.add(new MediaFolder(ALL_MEDIA_FOLDER, "全部", all.get(0).getPath(), all));

        Map<Integer, ArrayList<MediaFile>> byFolder = new LinkedHashMap<>();
        for (MediaFile file : all) {
            ArrayList<MediaFile> list = byFolder.get(file.getFolderId());
            if (list == null) {
                list = new ArrayList<>();
                byFolder.put(file.getFolderId(), list);
            }
            list.add(file);
        }
        for (Map.Entry<Integer, ArrayList<MediaFile>> entry : byFolder.entrySet()) {
            MediaFile first = entry.getValue().get(0);
            folders.add(new MediaFolder(entry.getKey(), first.getFolderName(), first.getPath(), entry.getValue()));
        }
        return folders;
    }
}
