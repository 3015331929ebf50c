/*
 * Lets the user pick up to three images or one video, shows them in a three-column grid with a
 * trailing add tile, and uploads them with a text description. A selection comes either from a
 * shared path in the launch intent or from a popup that fixes the media kind and then opens the
 * picker, whose result returns in onActivityResult. Both paths fill imgePaths and call
 * handleImageData to rebuild the grid. actionType (1 images, 2 video) and MAX_IMAGES_COUNT are
 * shared state that decide the picker filters, the tile limit and which upload call runs.
 * Publishing gathers existing files on a worker thread, then uploads from the UI thread.
 */
package com.quanodor.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ry.weibo.adapter.GridSpacingItemDecoration;
import com.quanodor.adapter.PublishAdapter;
import com.quanodor.common.util.DataRequestHandler;
import com.quanodor.common.util.MediaUtils;
import com.quanodor.core.AppHelper;
import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.base.XBaseActivity;
import com.quanodor.core.common.pick.ImagePicker;
import com.quanodor.core.common.pick.PickImageLoader;
import com.quanodor.core.common.pick.utils.MediaFileUtil;
import com.quanodor.core.util.LogUtils;
import com.quanodor.core.util.ScreenUtil;
import com.quanodor.core.util.StringUtils;
import com.quanodor.model.PublishEntity;
import com.quanodor.module.R;
import com.quanodor.repository.DataCacheHelper;
import com.quanodor.repository.DataChangeHelper;
import com.quanodor.repository.DataPrepareHelper;
import com.quanodor.repository.WeiboApi;
import com.quanodor.repository.callback.IWeiboSave;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CirclePublishActivity extends XBaseActivity {

    private RecyclerView mRecyclerView;
    private PublishAdapter mAdapter;

    /**
     * Passed to the picker in handleAddClick and matched in onActivityResult; only a result with
     * this code and RESULT_OK replaces the selection.
     */
    public final static int REQUEST_SELECT_IMAGES_CODE = 101;

    private EditText mEtMsg;

    @Override
    public int setBaseContentView() {
        return R.layout.activity_publish_circle;
    }

    @Override
    public void init() {
        mRecyclerView = findViewById(R.id.rv_photos);
        mEtMsg = findViewById(R.id.et_msg);
        findViewWithClick(R.id.iv_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CirclePublishActivity.this.finish();
            }
        });
        findViewWithClick(R.id.btn_publish, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPublishClick();
            }
        });
        // The 3 columns here must match the span count of 3 given to the spacing decoration below,
        // or the 5dp gaps misalign.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtil.dp2px(this, 5), false));
        // onNewIntent runs the same setup, so a fresh launch and a re-delivered intent both
        // rebuild the adapter.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Intent extra holding one file path; when present it preselects that file and fixes the media
     * kind from its file type.
     */
    public final static String SHARE_MEDIA_PATH = "share_path";

    WeiboApi api;
    PublishEntity entityAdd;

    /**
     * Creates a new api and adapter on every call, so a re-delivered intent resets listeners and
     * the grid; without the extra, imgePaths and actionType keep their current values.
     */
    private void handleIntent(Intent intent) {
        api = new WeiboApi();
        String sharePath = intent.getStringExtra(SHARE_MEDIA_PATH);
        if (!StringUtils.isEmpty(sharePath)) {
            // Example: a shared video path gives actionType 2 and a limit of 1, so a one-entry
            // grid gets no add tile; an image gives 1 and 3, leaving room to add more.
            actionType = MediaFileUtil.isVideoFileType(sharePath) ? 2 : 1;
            MAX_IMAGES_COUNT = actionType == 2 ? 1 : 3;
            imgePaths = new ArrayList<>(1);
            imgePaths.add(sharePath);
        }
        mAdapter = new PublishAdapter(true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PublishEntity entity = mAdapter.getItem(position);
                // With nothing selected the add tile opens the media-kind popup; once something is
                // selected the kind is fixed and it goes straight to the picker with the current
                // paths.
                if (entity.getItemType() == PublishEntity.TYPE_ADD) {//添加图片事件
                    if (imgePaths == null || imgePaths.size() == 0) {
                        showPop();
                    } else {
                        handleAddClick();
                    }
                }
            }
        });

        mAdapter.setOnDeleteClick(new PublishAdapter.OnDeleteClick() {
            @Override
            public void OnDelete(int position, PublishEntity item) {
                // Adapter and path list are cut at the same index, which relies on grid positions
                // matching imgePaths order; handleImageData then rebuilds the list so the add tile
                // comes back below the limit.
                mAdapter.remove(position);
                mAdapter.notifyItemRemoved(position);
                imgePaths.remove(position);
                handleImageData();
            }
        });
        entityAdd = new PublishEntity(PublishEntity.TYPE_ADD, "");
        handleImageData();
    }


    /**
     * Refuses to publish with no selection; otherwise shows the loading dialog that the upload
     * callbacks later close.
     */
    private void doPublishClick() {
        if (imgePaths == null || imgePaths.size() == 0) {
            toast("请先添加图片或小视频");
            return;
        }
        showLoadingDialog("发布中...");
        doCompressTask();
    }

    private void doCompressTask() {

        DataRequestHandler<List<File>> handler = new DataRequestHandler<List<File>>() {
            @Override
            protected List<File> inThread() {
                // Runs off the UI thread and keeps only paths whose files exist; each path has its
                // own try, so one failing file does not stop the rest. In video mode each file is
                // followed by a thumbnail from MediaUtils.getImageForVideo.
                List<File> files = new ArrayList<>();
                DataPrepareHelper.getCommonCacheFileDir();
                String compressPath = null;
                File fileThumb = null;
                int size = imgePaths != null ? imgePaths.size() : 0;
                for (int i = 0; i < size; i++) {
                    try {
                        compressPath = imgePaths.get(i);
                        File tempFile = new File(compressPath);
                        if (tempFile.exists()) {
                            fileThumb = null;
                            if (actionType == 2) {
                                fileThumb = MediaUtils.getImageForVideo(compressPath);
                            }
                            File file = new File(compressPath);
                            LogUtils.w("XX", "doPublishClick---compressPath -" + compressPath + "\n" + file.length());
                            if (file.exists()) {
                                files.add(file);
                                if (actionType == 2 || fileThumb != null) {
                                    files.add(fileThumb);
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e("XX", "doPublishClick---URISyntaxException -", e);
                    }
                }
                return files;
            }

            @Override
            protected void uiThread(List<File> localFiles) {
                // An empty list means no selected path pointed at an existing file; the dialog is
                // closed here because no upload will run.
                if (localFiles == null || localFiles.size() == 0) {
                    toast("文件处理失败");
                    closeLoadingDialog();
                    return;
                }
                LogUtils.w("XX", "doPublishClick---files -" + localFiles.size());
                String desc = mEtMsg.getText().toString();
                // The image branch sends the whole list, while the video branch reads index 0 as
                // the video and index 1, if present, as its cover, matching the order built in
                // inThread.
                if (actionType == 1) {
                    api.saveImagesArticle(localFiles, "1", desc, "", new IWeiboSave() {
                        @Override
                        public void onSaveResult(boolean success) {
                            if (success) {
                                DataCacheHelper.getInstance().put("publish", "OK");
                                toast("发布成功");
                                // Finishing is delayed 1200 ms so the success toast is seen; in
                                // this branch the loading dialog stays up until then, while the
                                // video branch closes it at once.
                                AppHelper.getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        CirclePublishActivity.this.finish();
                                        closeLoadingDialog();
                                    }
                                },1200);
                            } else {
                                closeLoadingDialog();
                                toast("发布失败");
                            }
                            LogUtils.w("XX", "saveImagesArticle----" + success);
                        }
                    });
                } else {
                    File videoFile = localFiles.get(0);
                    File imgFile = null;
                    if (localFiles.size() > 1) {
                        imgFile = localFiles.get(1);
                    }
                    LogUtils.w("XX", "videoFile----" + videoFile.getAbsolutePath()
                            + ";;videoImageFile=" + (imgFile != null ? imgFile.getAbsolutePath() : "null"));
                    api.saveVideoArticle(videoFile,
                            imgFile,
                            "1", desc, "", new IWeiboSave() {
                                @Override
                                public void onSaveResult(boolean success) {
                                    closeLoadingDialog();
                                    if (success) {
                                        toast("发布成功");
                                        DataCacheHelper.getInstance().put("publish", "OK");
                                        AppHelper.getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                CirclePublishActivity.this.finish();
                                            }
                                        },1200);
                                    } else {
                                        toast("发布失败");
                                    }
                                    LogUtils.w("XX", "saveVideoArticle----" + success);
                                }
                            });
                }
            }
        };
        handler.execute();
    }

    /**
     * Current selection as file paths; null or empty means nothing chosen, and its order is the
     * grid order that deletes and uploads rely on.
     */
    List<String> imgePaths = null;
    int actionType = -1;//1=图片   2=小视频

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns its full selection under selectItems, so it replaces imgePaths rather
        // than appending to it.
        if (requestCode == REQUEST_SELECT_IMAGES_CODE && resultCode == RESULT_OK) {
            imgePaths = data.getStringArrayListExtra("selectItems");
            handleImageData();
        }
    }

    /**
     * Appends the add tile only while the entries number fewer than MAX_IMAGES_COUNT: two images
     * with a limit of 3 give three tiles, three images give none. An empty selection shows the add
     * tile alone and clears actionType to -1.
     */
    private void handleImageData() {
        List<PublishEntity> lstPulish = null;
        if (imgePaths != null && imgePaths.size() > 0) {
            lstPulish = DataChangeHelper.changePublish(imgePaths);
            if (lstPulish != null && MAX_IMAGES_COUNT > lstPulish.size()) {
                lstPulish.add(entityAdd);
            }
        } else {
            actionType = -1;
            lstPulish = new ArrayList<>(1);
            lstPulish.add(entityAdd);
        }
        mAdapter.setNewData(lstPulish);
    }

    /**
     * Static and changed by the popup and by shared-path launches (3 for images, 1 for video), so
     * the value carries over to later instances.
     */
    public static int MAX_IMAGES_COUNT = 3;        //允许选择图片最大数

    private PopupWindow pop;

    /**
     * Dims the window to half opacity while shown; the dismiss listener restores full opacity, so
     * every way of closing, including outside touches, undoes the dim.
     */
    private void showPop() {
        View bottomView = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView mAlbum = (TextView) bottomView.findViewById(R.id.tv_album);
        TextView mCamera = (TextView) bottomView.findViewById(R.id.tv_camera);
        TextView mCancel = (TextView) bottomView.findViewById(R.id.tv_cancel);

        pop = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

        pop.setAnimationStyle(R.style.pop_dialog_anim);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Album picks images with a limit of 3 and camera picks video with a limit of 1,
                // both set before handleAddClick reads them; cancel only closes the popup.
                int id = v.getId();
                if (id == R.id.tv_album) {
                    MAX_IMAGES_COUNT = 3;
                    actionType = 1;
                    handleAddClick();
                } else if (id == R.id.tv_camera) {
                    MAX_IMAGES_COUNT = 1;
                    actionType = 2;
                    handleAddClick();
                }
                closePopupWindow();
            }
        };
        mAlbum.setOnClickListener(listener);
        mCamera.setOnClickListener(listener);
        mCancel.setOnClickListener(listener);
    }

    /**
     * 关闭弹出的选择窗口
     */
    public void closePopupWindow() {
        // Only a popup still showing is dismissed, and the reference is then dropped so a repeated
        // call does nothing.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    /**
     * Opens the picker for the one kind in actionType, with camera and GIF filtering off and
     * single-type mode on, preselecting the current paths and capping at MAX_IMAGES_COUNT.
     */
    private void handleAddClick() {
        ImagePicker.getInstance()
                .setTitle(actionType == 1 ? "图片" : "视频")
                .showCamera(false)
                .showImage(actionType == 1)
                .showVideo(actionType == 2)
                .filterGif(false)
                .setSingleType(true)
                .setMaxCount(MAX_IMAGES_COUNT)
                .setImagePaths(imgePaths)
                .setImageLoader(new PickImageLoader())
                .start(this, REQUEST_SELECT_IMAGES_CODE);
    }

}
