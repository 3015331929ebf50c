/*
 * Lists the current user's own published articles with pull-to-refresh and load-more, and lets the
 * user open an entry's media or delete an entry. mAdapter, mRecyclerView and refreshLayout are
 * inherited from BaseRefleshFragment. init wires the back and publish buttons and the adapter's
 * delete and image callbacks, then creates the WeiboApi and loads page 0. onRefresh and onLoadMore
 * only change page before calling loadData. Its callback then chooses between the no-data view,
 * undoing the page step, ending paging, or showing the entries.
 */
package com.quanodor.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.activity.ActivityStarter;
import com.quanodor.adapter.SelfPublishAdapter;
import com.quanodor.common.util.MediaUtils;
import com.quanodor.config.AppConfig;
import com.quanodor.core.base.BaseRefleshFragment;
import com.quanodor.core.common.analyze.AnalyzeTools;
import com.quanodor.core.common.okhttp.BaseResponse;
import com.quanodor.core.common.okhttp.ResponseResultCallback;
import com.quanodor.core.widget.smartrefresh.api.RefreshLayout;
import com.quanodor.model.ArticleEntity;
import com.quanodor.model.ArticleEntityVo;
import com.quanodor.model.SelfArticalEntityVo;
import com.quanodor.module.R;
import com.quanodor.repository.DataChangeHelper;
import com.quanodor.repository.WeiboApi;
import com.quanodor.repository.callback.IDataWeibo;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人发布
 */
public class SelfPublishFragment extends BaseRefleshFragment<SelfPublishAdapter> {

    WeiboApi api;
    TextView tv_nodata;
    /**
     * Zero-based page of the latest request. loadData's callback steps it back when a later page
     * fails or comes back empty.
     */
    private int page = 0;

    @Override
    public int setBaseContentView() {
        return R.layout.fragment_publish_self;
    }

    @Override
    public void init() {
        // The base setup runs before the inherited mAdapter is used below.
        super.init();

        tv_nodata = (TextView) findViewById(R.id.tv_permission);
        findViewWithClick(R.id.ivback, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewWithClick(R.id.iv_publisher, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing needs a logged-in account, and otherwise only a toast is shown. The
                // publish event is logged in both cases.
                if (AppConfig.isLogin()) {
                    ActivityStarter.jumpToCirclePublish(getActivity());
                } else {
                    SelfPublishFragment.this.toast("绑定账号后才可以发布哦！");
                }
                AnalyzeTools.getInstance().onEvent(getContext(), "WB_CIRCLR", "publish");
            }
        });
        mAdapter.setOnItemDeleteClick(new SelfPublishAdapter.onItemDeleteClick() {
            @Override
            public void ondelete(ArticleEntity entity, int position) {
                deleteArticale(entity, position);
            }

            @Override
            public void onImageClick(ArticleEntity entity, View view, int position) {
                ArrayList<String> images = new ArrayList<>();
                // Videos open in a fullscreen player with their cover image. Other types open the
                // image viewer at index 0, and when getImages returns null they use a one-item
                // list holding the cover image.
                if (ArticleEntityVo.TYPE_VIDEO == entity.getType().intValue()) {
                    MediaUtils.startTikTokFullscreen(getActivity(), entity.getVideoUrl(), entity.getImgServerUrl());
                } else {
                    images = (ArrayList<String>) entity.getImages();
                    if (images == null) {
                        images = new ArrayList<>(1);
                        images.add(entity.getImgServerUrl());
                    }
                    ActivityStarter.jumpToBigImage(getActivity(), view, 0, images);
                }
            }
        });
        api = new WeiboApi();
        // Paging starts from the first page before the initial load.
        page = 0;
        loadData();
    }

    @Override
    protected SelfPublishAdapter getAdapter() {
        return new SelfPublishAdapter();
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 0;
        loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        page++;
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Requests the article list for the current page, passing an empty string as the first
     * argument.
     */
    private void loadData() {
        api.getSelfArticleList("", page, new IDataWeibo() {
            @Override
            public void onArticleList(boolean isSuccess, List<ArticleEntity> entities) {

                // Both the refresh and the load-more indicators are finished before any branch
                // runs, so an early return still stops them.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // An empty first page shows the no-data text and leaves the adapter untouched.
                if (page == 0 && (entities == null || entities.size() == 0)) {
                    showNodataView(true);
                    return;
                }

                // When a later page comes back with isSuccess false, the increment is undone, so
                // the next load-more asks for the same page again.
                if (!isSuccess && page > 0) {
                    page--;
                    return;
                }

                // A successful but empty later page marks the end. For example, if page 3 returns
                // nothing, page goes back to 2 and no-more-data is set on the refresh layout.
                if (isSuccess && page > 0 && (entities == null || entities.size() == 0)) {
                    page--;
                    refreshLayout.setNoMoreData(true);
                    return;
                }

                showNodataView(false);

                List<SelfArticalEntityVo> entityVos = DataChangeHelper.change2SelfArticleEntity(entities);

                // Page 0 replaces the adapter's data, as after a refresh, while later pages are
                // appended.
                if (page == 0) {
                    mAdapter.setNewData(entityVos);
                } else {
                    mAdapter.addData(entityVos);
                }
            }
        });
    }

    private void showNodataView(boolean needShow) {
        mRecyclerView.setVisibility(needShow ? View.GONE : View.VISIBLE);
        tv_nodata.setVisibility(needShow ? View.VISIBLE : View.GONE);
    }


    /**
     * Asks for confirmation in a dialog that touching outside does not dismiss. Only the positive
     * button calls deleteArtical, with a loading dialog shown until the response arrives. On
     * success it removes the row at the captured position, and otherwise it shows an error toast.
     */
    private void deleteArticale(ArticleEntity entity, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage("确定要删除该记录吗？")
                .setTitle("提醒")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoadingDialog("加载中...");
                        //执行删除接口
                        api.deleteArtical(entity.getArticleId(), new ResponseResultCallback() {
                            @Override
                            public void onHttpResponse(boolean success, BaseResponse response, String errorDesc) {

                                closeLoadingDialog();

                                if (success) {
                                    toast("已删除");
                                    mAdapter.remove(position);
                                } else {
                                    toast("请求失败，请稍后重试");
                                }
                            }
                        });

                    }
                });

        // With a null listener, the negative button simply dismisses the dialog.
        builder.setNegativeButton("取消", null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
