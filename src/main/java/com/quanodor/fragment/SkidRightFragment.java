/*
 * Lists the user's liked media from DataLikedHelper in a RecyclerView driven by
 * SkidRightLayoutManager. The layout manager reports the front card through onPageSelected into
 * currentPosition, and the delete and set-wallpaper buttons both act on that index. Tapping a card
 * opens it as a fullscreen video or as a single large image. The adapter and layout manager are
 * attached only when the liked map holds entries; otherwise the list stays hidden.
 */
package com.quanodor.fragment;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.activity.ActivityStarter;
import com.quanodor.adapter.SkidLikeAdapter;
import com.quanodor.common.util.MediaUtils;
import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.base.XBaseFragment;
import com.quanodor.core.common.analyze.AnalyzeTools;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.core.dialog.CustomAlertDialog;
import com.quanodor.core.util.LogUtils;
import com.quanodor.core.widget.OnPageChangeListener;
import com.quanodor.core.widget.skidright.SkidRightLayoutManager;
import com.quanodor.model.db.MediaLikeEntity;
import com.quanodor.module.R;
import com.quanodor.repository.DataLikedHelper;
import com.quanodor.repository.DataPrepareHelper;
import com.quanodor.service.WallpaperHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SkidRightFragment extends XBaseFragment implements OnPageChangeListener {

    private RecyclerView mRecyclerView;
    private SkidLikeAdapter mAdapter;
    private SkidRightLayoutManager mSkidRightLayoutManager;
    /**
     * Index of the card last reported by the layout manager. It starts at 0, so the first card is
     * the target before any page change arrives.
     */
    private int currentPosition = 0;

    @Override
    public int setBaseContentView() {
        return R.layout.fragment_skid_liked;
    }

    @Override
    public void init() {
        // initView must run first so that mAdapter and mRecyclerView exist when loadData fills and
        // attaches them.
        initView();
        loadData();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Stays hidden until loadData finds at least one liked entry, so an empty list shows
        // nothing.
        mRecyclerView.setVisibility(View.INVISIBLE);

        mAdapter = new SkidLikeAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MediaLikeEntity liked = mAdapter.getItem(position);
                String path = liked.getImagePath();
                // media type 2 is a video
                if (MediaUtils.checkMediaType(path) == MediaUtils.MEDIA_TYPE_VIDEO) {
                    MediaUtils.startTikTokFullscreen(getContext(), path, "");
                }else{
                    ActivityStarter.jumpToSingleBigImage(getActivity(), view, path);
                }
            }
        });

        findViewWithClick(R.id.iv_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        findViewWithClick(R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against an empty list or a stale index, for example currentPosition 3
                // after the list shrank to 3 items. Only a valid index opens the confirm dialog.
                if (mAdapter.getItemCount() == 0 || currentPosition >= mAdapter.getItemCount()) {
                    LogUtils.e("XX", "mAdapter.getItemCount=" + mAdapter.getItemCount());
                    mRecyclerView.setVisibility(View.INVISIBLE);
                } else {
                    tipAppDialog();
                }
            }
        });
        findViewWithClick(R.id.tv_setwall, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaLikeEntity mediaLikeEntity = mAdapter.getItem(currentPosition);
                if(mediaLikeEntity==null){
                    return;
                }
                String imagePath = mediaLikeEntity.getImagePath();
                if (imagePath.startsWith("http")) {
                    ImageLoaderUtil.downloadImage(getContext(), imagePath, new ImageLoaderUtil.OnFlieDownloader() {
                        @Override
                        public void onFileReady(boolean isOK, File resource) {
                            // The wallpaper and the analytics event both need the downloaded file
                            // copied into cache by moveFile2Cache. A null resource or a null copy
                            // ends the flow without any message.
                            if (resource != null) {
                                File file = DataPrepareHelper.moveFile2Cache(imagePath, resource);
                                Log.e("XX", "onFileReady-----------:" + file);
                                if (file != null) {
                                    WallpaperHelper.startWallPaper(getContext(), file.getPath());
                                    AnalyzeTools.getInstance().onEvent(getActivity(), "WP_LIKE", "set_wall");
                                }
                            }
                        }
                    });
                } else {
                    // Local paths skip the download and send no set_wall event.
                    WallpaperHelper.startWallPaper(getContext(), imagePath);
                }
            }
        });
    }

    private void tipAppDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(getActivity()).builder();
        dialog.setTitle(getString(R.string.xbase_reminder));
        dialog.setMsg("确定要删除该收藏吗？");
        dialog.setPositiveButton(getString(R.string.xbase_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity is read before removal, because mAdapter.remove shifts the later
                // items into this index.
                MediaLikeEntity mediaLikeEntity = mAdapter.getItem(currentPosition);
                DataLikedHelper.getInstance().removeData(mediaLikeEntity.getImagePath(), null);
                mAdapter.remove(currentPosition);
                // After removal the layout manager is asked again for the front card instead of
                // keeping the old index. If the last card was removed, the old index would equal
                // the new item count.
                currentPosition = mSkidRightLayoutManager.getCheckCurrentPostion();
                LogUtils.e("XX", "click" + "--currentPosition=" + currentPosition);
                AnalyzeTools.getInstance().onEvent(getActivity(), "WP_LIKE", "delete");
            }
        });
        dialog.setNegativeButton(getString(R.string.xbase_cancel), null);
        dialog.show();
    }

    private void loadData() {
        // Each map value becomes one card, in the map's iteration order; the keys are not kept.
        Map<String, MediaLikeEntity> data = DataLikedHelper.getInstance().getLikedMap();
        if (data.size() > 0) {
            List<MediaLikeEntity> list = new ArrayList<>();
            Set<Map.Entry<String, MediaLikeEntity>> entries = data.entrySet();
            for (Map.Entry<String, MediaLikeEntity> entry : entries) {
                list.add(entry.getValue());
            }
            mAdapter.setNewData(list);
            mRecyclerView.setVisibility(View.VISIBLE);

            // The layout manager is created only here, so it stays null when there are no likes.
            // The delete dialog, which reads it, can open only when items are present.
            mSkidRightLayoutManager = new SkidRightLayoutManager(1.77f, 0.9f);
            mSkidRightLayoutManager.setOnPageChangeListener(this);
            mRecyclerView.setLayoutManager(mSkidRightLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onPageSelected(int currentPosition, View itemView) {
        // Called by SkidRightLayoutManager when a new card settles in front. The parameter shadows
        // the field, hence the use of this.
        this.currentPosition = currentPosition;
        LogUtils.w("XX", "onPageSelected------itemPosition==" + currentPosition);
    }
}
