package com.quanodor.core.common.pick.loader;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 查询手机里的图片
 */
public class ImageScanner extends MediaScanner {

    public ImageScanner(Context context) {
        super(context);
    }

    @Override
    protected Uri getScanUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }
}
