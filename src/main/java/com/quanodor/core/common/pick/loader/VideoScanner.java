package com.quanodor.core.common.pick.loader;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 查询手机里的视频
 */
public class VideoScanner extends MediaScanner {

    public VideoScanner(Context context) {
        super(context);
    }

    @Override
    protected Uri getScanUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }
}
