package com.quanodor.core.common.pick;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 用Glide加载图片或视频首帧
 */
public class PickImageLoader implements ImagePicker.ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String path) {
        Glide.with(imageView.getContext()).load(path).centerCrop().into(imageView);
    }
}
