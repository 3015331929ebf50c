package com.quanodor.core.common.pick;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.core.R;
import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.quanodor.core.base.XBaseActivity;
import com.quanodor.core.common.pick.data.MediaFile;
import com.quanodor.core.common.pick.loader.ImageScanner;
import com.quanodor.core.common.pick.loader.VideoScanner;
import com.quanodor.core.common.pick.utils.MediaFileUtil;
import com.quanodor.core.common.provider.FileDataProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 图片/视频选择页，由ImagePicker.start打开
 */
public class ImagePickerActivity extends XBaseActivity {
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_SHOW_CAMERA = "showCamera";
    static final String EXTRA_SHOW_IMAGE = "showImage";
    static final String EXTRA_SHOW_VIDEO = "showVideo";
    static final String EXTRA_FILTER_GIF = "filterGif";
    static final String EXTRA_SINGLE_TYPE = "singleType";
    static final String EXTRA_MAX_COUNT = "maxCount";
    static final String EXTRA_IMAGE_PATHS = "imagePaths";

    private static final int REQUEST_PERMISSION = 0x101;
    private static final int REQUEST_CAMERA = 0x102;

    static ImagePicker.ImageLoader imageLoader = new PickImageLoader();

    private boolean showImage;
    private boolean showVideo;
    private boolean filterGif;
    private boolean singleType;
    private int maxCount;
    private ArrayList<String> selected;
    private File cameraFile;

    private TextView tvCommit;
    private BaseQuickAdapter<MediaFile, BaseViewHolder> adapter;

    @Override
    public int setBaseContentView() {
        return R.layout.core_activity_image_picker;
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        showImage = intent.getBooleanExtra(EXTRA_SHOW_IMAGE, true);
        showVideo = intent.getBooleanExtra(EXTRA_SHOW_VIDEO, true);
        filterGif = intent.getBooleanExtra(EXTRA_FILTER_GIF, false);
        singleType = intent.getBooleanExtra(EXTRA_SINGLE_TYPE, false);
        maxCount = Math.max(1, intent.getIntExtra(EXTRA_MAX_COUNT, 1));
        ArrayList<String> paths = intent.getStringArrayListExtra(EXTRA_IMAGE_PATHS);
        selected = paths == null ? new ArrayList<String>() : paths;

        ((TextView) findViewById(R.id.core_picker_title)).setText(intent.getStringExtra(EXTRA_TITLE));
        findViewWithClick(R.id.core_picker_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvCommit = (TextView) findViewWithClick(R.id.core_picker_commit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected.isEmpty()) {
                    returnResult();
                }
            }
        });
        View camera = findViewWithClick(R.id.core_picker_camera, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
        camera.setVisibility(intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false) ? View.VISIBLE : View.GONE);

        RecyclerView recyclerView = findViewById(R.id.core_picker_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new BaseQuickAdapter<MediaFile, BaseViewHolder>(R.layout.core_item_image_picker) {
            @Override
            protected void convert(BaseViewHolder helper, MediaFile item) {
                ImageView imageView = helper.getView(R.id.core_picker_image);
                imageLoader.loadImage(imageView, item.getPath());
                helper.setGone(R.id.core_picker_video, item.isVideo());
                helper.setVisible(R.id.core_picker_check, selected.contains(item.getPath()));
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                toggle(adapter.getItem(position), position);
            }
        });
        recyclerView.setAdapter(adapter);
        updateCommit();

        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        if (hasPermission(permissions)) {
            loadMedia();
        } else {
            requestPermissions(REQUEST_PERMISSION, permissions);
        }
    }

    @Override
    public void onPermissionSuccess() {
        loadMedia();
    }

    @Override
    public void onPermissionsDenied(String[] permissions) {
        toast("没有读取相册的权限");
    }

    private void loadMedia() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MediaFile> files = new ArrayList<>();
                if (showImage) {
                    for (MediaFile file : new ImageScanner(ImagePickerActivity.this).queryMedia()) {
                        if (!(filterGif && "image/gif".equals(file.getMime()))) {
                            files.add(file);
                        }
                    }
                }
                if (showVideo) {
                    files.addAll(new VideoScanner(ImagePickerActivity.this).queryMedia());
                }
                Collections.sort(files, new Comparator<MediaFile>() {
                    @Override
                    public int compare(MediaFile o1, MediaFile o2) {
                        return Long.compare(o2.getDateToken(), o1.getDateToken());
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setNewData(files);
                    }
                });
            }
        }).start();
    }

    /**
     * 选中/取消；最多maxCount个，singleType时图片和视频不能混选
     */
    private void toggle(MediaFile file, int position) {
        String path = file.getPath();
        if (selected.contains(path)) {
            selected.remove(path);
        } else {
            if (selected.size() >= maxCount) {
                toast("最多只能选择" + maxCount + "个");
                return;
            }
            if (singleType && !selected.isEmpty() && MediaFileUtil.isVideoFileType(selected.get(0)) != file.isVideo()) {
                toast("图片和视频不能同时选择");
                return;
            }
            selected.add(path);
        }
        adapter.notifyItemChanged(position);
        updateCommit();
    }

    private void updateCommit() {
        tvCommit.setText("完成(" + selected.size() + "/" + maxCount + ")");
        tvCommit.setEnabled(!selected.isEmpty());
    }

    private void returnResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(ImagePicker.EXTRA_SELECT_ITEMS, selected);
        setResult(RESULT_OK, data);
        finish();
    }

    private void openCamera() {
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, FileDataProvider.getFileProviderName(this), cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            toast("没有可用的相机");
        }
    }

    /**
     * 拍的照片算作选中(已满时替换最后一个)，随即返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
            if (singleType && !selected.isEmpty() && MediaFileUtil.isVideoFileType(selected.get(0))) {
                selected.clear();
            }
            if (selected.size() >= maxCount) {
                selected.remove(selected.size() - 1);
            }
            selected.add(cameraFile.getAbsolutePath());
            returnResult();
        }
    }
}
