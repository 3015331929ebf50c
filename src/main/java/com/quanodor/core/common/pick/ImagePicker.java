package com.quanodor.core.common.pick;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片/视频：链式设置后start，结果在onActivityResult的 data.getStringArrayListExtra("selectItems")。
 * 每次start后设置恢复默认
 */
public class ImagePicker {

    public static final String EXTRA_SELECT_ITEMS = "selectItems";

    private static final ImagePicker INSTANCE = new ImagePicker();

    private String title;
    private boolean showCamera;
    private boolean showImage;
    private boolean showVideo;
    private boolean filterGif;
    private boolean singleType;
    private int maxCount;
    private ArrayList<String> imagePaths;
    private ImageLoader imageLoader;

    private ImagePicker() {
        reset();
    }

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    private void reset() {
        title = "选择";
        showCamera = false;
        showImage = true;
        showVideo = true;
        filterGif = false;
        singleType = false;
        maxCount = 1;
        imagePaths = null;
        imageLoader = null;
    }

    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker showImage(boolean showImage) {
        this.showImage = showImage;
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        this.showVideo = showVideo;
        return this;
    }

    /**
     * 不显示gif图片
     */
    public ImagePicker filterGif(boolean filterGif) {
        this.filterGif = filterGif;
        return this;
    }

    /**
     * 图片和视频只能选一种
     */
    public ImagePicker setSingleType(boolean singleType) {
        this.singleType = singleType;
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /**
     * 已选中的文件路径，打开时保持选中
     */
    public ImagePicker setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths == null ? null : new ArrayList<>(imagePaths);
        return this;
    }

    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.EXTRA_TITLE, title);
        intent.putExtra(ImagePickerActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(ImagePickerActivity.EXTRA_SHOW_IMAGE, showImage);
        intent.putExtra(ImagePickerActivity.EXTRA_SHOW_VIDEO, showVideo);
        intent.putExtra(ImagePickerActivity.EXTRA_FILTER_GIF, filterGif);
        intent.putExtra(ImagePickerActivity.EXTRA_SINGLE_TYPE, singleType);
        intent.putExtra(ImagePickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putStringArrayListExtra(ImagePickerActivity.EXTRA_IMAGE_PATHS, imagePaths);
        ImagePickerActivity.imageLoader = imageLoader != null ? imageLoader : new PickImageLoader();
        activity.startActivityForResult(intent, requestCode);
        reset();
    }

    /**
     * 加载网格里的缩略图
     */
    public interface ImageLoader {
        void loadImage(ImageView imageView, String path);
    }
}
