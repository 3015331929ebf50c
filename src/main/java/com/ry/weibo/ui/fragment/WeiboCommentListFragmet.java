/*
 * Shows one weibo post's comments as a paged RecyclerView list and lets the user refresh, load
 * more and act on a comment through a bottom dialog. The adapter chain is WeiboCommentAdapter
 * inside EmptyWrapper (placeholder view when there are no rows) inside HeaderAndFooterWrapper (a
 * status footer). Every change to mCommentDatas is followed by notifyDataSetChanged on the outer
 * wrapper. loadCommentDatas is the only fetch path and is started by initData, scroll-idle, footer
 * and empty-view taps, and change events. EventBus registration spans getLayoutid to onDestroy,
 * and setRefreshLayout needs to be called before the list can reach scroll-idle, because the
 * scroll listener dereferences mRefreshLayout.
 */
package com.ry.weibo.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ztweibo.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.base.bean.BaseResponse;
import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.div.ScrollSwipeRefreshLayout;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.main.FlowCenterMgr;
import com.ry.weibo.Bean.CommentLikeChangeEvent;
import com.ry.weibo.Bean.WeiboBean;
import com.ry.weibo.Bean.WeiboBeanResponse;
import com.ry.weibo.Bean.WeiboCommentBean;
import com.ry.weibo.Bean.WeiboCommentResponse;
import com.ry.weibo.WeiboApi;
import com.ry.weibo.WeiboUtils;
import com.ry.weibo.adapter.WeiboCommentAdapter;
import com.ry.weibo.event.WiboChangedEvent;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class WeiboCommentListFragmet extends BaseFragment implements View.OnClickListener{

    private RecyclerView mRvComment;
    private CommonAdapter<WeiboCommentBean> mCommonAdapter;
    private EmptyWrapper mEmptyWrapper;
    private View mEmptyView;
    private TextView mTvEmpty;
    private ImageView mIvEmpty;
    private View mFooterView;
    private TextView mTvFooter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    /**
     * Backing list handed to the adapter by reference, so adding, removing or editing items here
     * changes what the adapter draws once the outer wrapper is notified.
     */
    private List<WeiboCommentBean> mCommentDatas;
    /**
     * True from the start of a fetch until its callback resets it; while set, further
     * loadCommentDatas calls return at once, so at most one request runs.
     */
    private boolean isDataRequestIng;
    /**
     * Reset to true by initData; after each successful response it is true only if that page held
     * 10 or more items, and when false it blocks load-more but not refresh.
     */
    private boolean hasMoreData;
    /**
     * Next page for load-more, taken from the server's page index plus one; e.g. a response
     * reporting page 2 makes the next load-more request page 3.
     */
    private int mPageIndex = 1;
    /**
     * Index into mCommentDatas of the comment whose action dialog is open, or -1 when no comment
     * is selected; the dialog's dismiss listener puts it back to -1.
     */
    private int mCheckedPositional = -1;
    private Dialog mSenddialog;
    /**
     * Optional post copy, only used after a deletion to update its comment count and preview
     * before broadcasting it.
     */
    private WeiboBean mWeiboBean;
    private LinearLayoutManager mLinearLayoutManager;
    private ScrollSwipeRefreshLayout mRefreshLayout;
    private long mWeiBoid;
    /**
     * Sent with every comments request; it stays 0 when the one-argument constructor is used.
     */
    private long mCommentId;

    public WeiboCommentListFragmet(long weiBoid) {
        this.mWeiBoid = weiBoid;
    }

    public WeiboCommentListFragmet(long weiBoid,long commentId) {
        this.mWeiBoid = weiBoid;
        this.mCommentId = commentId;
    }

    /**
     * The isRegistered guard matters because greenrobot EventBus throws if the same subscriber is
     * registered twice.
     */
    @Override
    protected int getLayoutid() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return R.layout.layout_simple_list;
    }

    @Override
    protected void initView(View view) {
        mRvComment = view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRvComment.setLayoutManager(mLinearLayoutManager);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the list as parent but not attached, so the footer gets RecyclerView
        // layout params while HeaderAndFooterWrapper controls where it is placed.
        mFooterView = layoutInflater.inflate(R.layout.footer_wb_list, mRvComment, false);
        mTvFooter = mFooterView.findViewById(R.id.tv_footer);

        mCommentDatas = new ArrayList<>();
        mCommonAdapter = new WeiboCommentAdapter(getActivity(), R.layout.item_rv_comment, mWeiBoid,mCommentDatas);
        mEmptyWrapper = new EmptyWrapper(mCommonAdapter);
        mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view,mRvComment, false);
        mTvEmpty = mEmptyView.findViewById(R.id.tv_empty);
        mIvEmpty = mEmptyView.findViewById(R.id.iv_empty);
        // Tapping the empty placeholder reaches onClick's ll_empty branch, which runs a full
        // refresh.
        mEmptyView.findViewById(R.id.ll_empty).setOnClickListener(this);
        mEmptyWrapper.setEmptyView(mEmptyView);
        // Wrapping order matters: the footer wrapper sits outermost, so the footer row follows
        // both the comment rows and the empty view.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mEmptyWrapper);
        mHeaderAndFooterWrapper.addFootView(mFooterView);
        mRvComment.setAdapter(mHeaderAndFooterWrapper);


        mRvComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // At idle, a list whose first child is not scrolled above the top (top >= 0) and
                // whose refresh layout's second child has been pulled down more than 40dp is
                // refreshed; otherwise load-more runs when the last adapter position is visible.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    //列表在顶部且下拉超过40dp时刷新，否则滑到底部时加载更多
                    int top = 0;
                    if(recyclerView!=null&&recyclerView.getChildCount()!=0)
                        top =recyclerView.getChildAt(0).getTop();
                    if(top>=0&&mRefreshLayout.getChildAt(1)!=null
                            &&mRefreshLayout.getChildAt(1).getTop()> DensityUtil.dip2px(getActivity(),40))
                        loadCommentDatas(true);
                    else {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // The item count includes the footer row, so with 10 comments there are 11
                        // items and load-more fires once the last visible position is 10.
                        if(layoutManager.getItemCount()==layoutManager.findLastVisibleItemPosition()+1){
                            //加载更多功能的代码
                            LogUtil.e("weibo_log","自动加载......");
                            loadCommentDatas(false);
                        }
                    }
                    // Fresco image requests are paused while the list moves and resumed once it
                    // settles.
                    Fresco.getImagePipeline().resume();//滑动停止
                }else{
                    Fresco.getImagePipeline().pause();//滑动中
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        initSendDialog();
    }

    @Override
    protected void initData() {
        // Flags are reset before the first refresh so its guards in loadCommentDatas let it
        // through.
        isDataRequestIng = false;
        hasMoreData = true;
        loadCommentDatas(true);

        mCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position is stored before show() because the dialog's show listener reads it
                // to decide whether the delete option appears.
                mCheckedPositional = position;
                if (!mSenddialog.isShowing()) {
                    mSenddialog.show();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Refreshes (page 1) or appends the next page of 10 comments. Returns early when the fragment
     * is detached, a request is in flight, or load-more was asked for after the last short page.
     */
    public void loadCommentDatas(boolean isRefresh) {
        if (!isAdded()) {
            return;
        }
        if (isDataRequestIng) {
            return;
        }
        //没有更多的评论数据
        if (!hasMoreData&&!isRefresh) {
            return;
        }

        isDataRequestIng = true;
        // Both the empty view and the footer show loading text for the duration of the request;
        // the footer stays hidden while the list is empty so only the placeholder is visible.
        mTvEmpty.setText("正在为您加载数据...");
        mIvEmpty.setImageResource(R.drawable.weibo_emty_icon);
        mTvFooter.setText(getResources().getString(R.string.weibo_loading));
        mTvFooter.setOnClickListener(null);
        mTvFooter.setVisibility(mCommentDatas.isEmpty() ? View.GONE : View.VISIBLE);
        // A refresh always asks for page 1 whatever mPageIndex holds.
        int pageIndex = isRefresh?1:mPageIndex;
        //获取数据
        WeiboApi.getWeiboComments(pageIndex, 10, mWeiBoid,mCommentId,
                new SimpleCallBack<WeiboCommentResponse>() {
                    @Override
                    public void onResult(WeiboCommentResponse weiboCommentResponse) {
                        // The response can arrive after the activity has been closed, so no views
                        // are touched then.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setRefreshing(false);
                        }

                        // Cleared before the response is handled so that load-more can be
                        // triggered again.
                        isDataRequestIng = false;
                        if (weiboCommentResponse != null && "0000".equals(weiboCommentResponse.getCode())) {
                            mPageIndex = weiboCommentResponse.getPageIndex() + 1;

                            if (weiboCommentResponse.getData() != null && !weiboCommentResponse.getData().isEmpty()) {
                                // The old rows are cleared only when the refresh returned data, so
                                // an empty refresh keeps the previous list on screen.
                                if(isRefresh)
                                    mCommentDatas.clear();
                                mCommentDatas.addAll(weiboCommentResponse.getData());
                                mHeaderAndFooterWrapper.notifyDataSetChanged();
                            }
                            // A full page means more may follow; e.g. 7 items sets hasMoreData
                            // false and the footer switches to the no-more text.
                            if (weiboCommentResponse.getData() != null && weiboCommentResponse.getData().size() >= 10) {
                                hasMoreData = true;
                            } else {
                                hasMoreData = false;
                            }
                            mTvFooter.setText(getResources().getString(hasMoreData ? R.string.weibo_loading : R.string.weibo_not_has_more));
                            mTvFooter.setOnClickListener(null);
                            mTvFooter.setVisibility(mCommentDatas.isEmpty() ? View.GONE : View.VISIBLE);
                            mTvEmpty.setText(hasMoreData ? "获取数据失败，点我重试" : "没有找到相关数据,点我重试");

                            // When nothing is loaded, the comment-empty text and icon replace the
                            // text set just above.
                            if (mCommentDatas != null && mCommentDatas.size() == 0) {
                                mTvEmpty.setText(getResources().getString(R.string.weibo_comment_empty));
                                mIvEmpty.setImageResource(R.drawable.weibo_comment_emty_icon);
                            }

                        } else {
                            // On failure the footer becomes tappable and onClick's tv_footer
                            // branch retries with load-more.
                            mTvFooter.setText(getResources().getString(R.string.weibo_load_failed));
                            mTvFooter.setOnClickListener(WeiboCommentListFragmet.this);
                            mTvFooter.setVisibility(mCommentDatas.isEmpty() ? View.GONE : View.VISIBLE);
                            mTvEmpty.setText("获取数据失败，点我重试");

                        }
                    }
                });


    }
    /**
     * Builds the bottom, full-width action dialog once; its five options all go to onClick, and
     * the listeners keep mCheckedPositional in step with the dialog's visibility.
     */
    private void initSendDialog() {

        mSenddialog = new Dialog(getActivity(), R.style.Theme_Light_Dialog);
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.item_comment_operation, null);
        dialogView.findViewById(R.id.tv_pop_send_1).setOnClickListener(WeiboCommentListFragmet.this);
        dialogView.findViewById(R.id.tv_pop_send_2).setOnClickListener(WeiboCommentListFragmet.this);
        dialogView.findViewById(R.id.tv_pop_send_3).setOnClickListener(WeiboCommentListFragmet.this);
        dialogView.findViewById(R.id.tv_pop_send_4).setOnClickListener(WeiboCommentListFragmet.this);
        dialogView.findViewById(R.id.tv_pop_send_5).setOnClickListener(WeiboCommentListFragmet.this);
        Window window = mSenddialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        //宽度铺满
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        mSenddialog.setContentView(dialogView);
        mSenddialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the selection makes the option handlers in onClick ignore taps that
                // arrive once the dialog is gone.
                mCheckedPositional = -1;
            }
        });
        mSenddialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                try {
                    // The delete option is shown only to the comment's author: a registered user
                    // (type 1) whose casId matches the account, or an anonymous one (type 0) whose
                    // device id matches. Any exception, such as an index of -1, is swallowed and
                    // leaves the option as it was.
                    WeiboCommentBean bean = mCommentDatas.get(mCheckedPositional);
                    //注册用户
                    if(AccountCenterMgr.getInstance().getAccountInfo()!=null&&bean!=null
                            &&bean.getUserType()==1&&bean.getUserAccount().equals(AccountCenterMgr.getInstance().getAccountInfo().getCasId())){
                        dialogView.findViewById(R.id.tv_pop_send_4).setVisibility(View.VISIBLE);
                    }else if(bean!=null&&bean.getUserType()==0&&BaseApi.getDeviceId().equals(bean.getUserAccount())){
                        dialogView.findViewById(R.id.tv_pop_send_4).setVisibility(View.VISIBLE);
                    }else {
                        dialogView.findViewById(R.id.tv_pop_send_4).setVisibility(View.GONE);
                    }
                }catch (Exception e){

                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_pop_send_1) {
            if (mCheckedPositional != -1 && mSenddialog.isShowing()) {
                // Dialog delivers its dismiss listener through a posted message, so
                // mCheckedPositional is still valid on the next line even though dismiss() was
                // called first.
                mSenddialog.dismiss();
                replyComment(mCommentDatas.get(mCheckedPositional),true);
            }

        } else if (viewId == R.id.tv_pop_send_2) {
            if (mCheckedPositional != -1 && mSenddialog.isShowing()) {
                // Replying without a quote (isReply false) needs a logged-in account; otherwise
                // the user is sent to login and the reply is dropped.
                mSenddialog.dismiss();
                //未登录时先跳转登录
                if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
                    FlowCenterMgr.instance().auto2LoginOrBindind(getActivity());
                    return;
                }
                replyComment(mCommentDatas.get(mCheckedPositional),false);
            }


        } else if (viewId == R.id.tv_pop_send_3) {
            if (mCheckedPositional != -1 && mSenddialog.isShowing()) {
                // Copies the selected comment's text to the clipboard before closing the dialog.
                FunctionUtil.copy(getActivity(), mCommentDatas.get(mCheckedPositional).getContent());
                Toast.makeText(getActivity(), "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
                mSenddialog.dismiss();
            }


        } else if (viewId == R.id.tv_pop_send_4) {
            if (mCheckedPositional != -1 && mSenddialog.isShowing()) {
                // The index is copied because the delete callback runs after the dismiss listener
                // has set mCheckedPositional back to -1.
                final int position = mCheckedPositional;
                UIUtil.showWaitDialog(getActivity(), "正在为您删除评论...");
                WeiboApi.deleteComment(mCommentDatas.get(mCheckedPositional).getCommentId(), new SimpleCallBack<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        UIUtil.dismissDlg();
                        if (response != null && "0000".equals(response.getCode())) {
                            mCommentDatas.remove(position);
                            mHeaderAndFooterWrapper.notifyDataSetChanged();

                            // The count is lowered by one with a floor of 0; e.g. 5 becomes 4 and
                            // 1 or 0 becomes 0.
                            if(mWeiboBean!=null){
                                //处理评论数量的动态更新
                                mWeiboBean.setCommentCount(mWeiboBean.getCommentCount()<=1?0:(mWeiboBean.getCommentCount()-1));
                                //重新设置前3条数据
                                ArrayList<WeiboCommentBean> tempList = new ArrayList<>();
                                // The three-comment preview is rebuilt from the current list only
                                // when the deleted row was among the first three; e.g. deleting
                                // index 1 of 5 leaves 4 rows and the preview takes rows 0 to 2.
                                // For any later position an empty list is set.
                                if(position<3){
                                    for(int j=0; j<(mCommentDatas.size()>3?3:mCommentDatas.size());j++){
                                        tempList.add(mCommentDatas.get(j));
                                    }
                                }
                                mWeiboBean.setComments(tempList);
                            }
                            // The change is broadcast as a successful response so other screens
                            // can update; this fragment also receives it in its own
                            // WiboChangedEvent handler.
                            WeiboBeanResponse mWeiboListResponse = new WeiboBeanResponse();
                            mWeiboListResponse.setCode("0000");
                            mWeiboListResponse.setData(mWeiboBean);
                            EventBus.getDefault().post(new WiboChangedEvent(mWeiboListResponse));

                        } else {
                            WeiboUtils.showErroToast(getActivity(), response, "删除失败");
                        }

                    }
                });
                // The dialog is closed right after the request starts, not when the response
                // arrives.
                mSenddialog.dismiss();
            }

        } else if (viewId == R.id.tv_pop_send_5) {
            // The fifth option only closes the dialog.
            if (mSenddialog.isShowing()) {
                mSenddialog.dismiss();
            }


        } else if (viewId == R.id.tv_footer) {
            loadCommentDatas(false);
        } else if (viewId == R.id.ll_empty) {
            loadCommentDatas(true);
        }


    }

    /**
     * isReply is true for the first dialog option and false for the second, which checks login
     * before calling.
     */
    public abstract void replyComment(WeiboCommentBean mWeiboCommentBean, boolean isReply);


    public void setRefreshLayout(ScrollSwipeRefreshLayout scrollSwipeRefreshLayout) {
        mRefreshLayout = scrollSwipeRefreshLayout;
    }


    //方法名不能乱写，否则接受不到事件
    public void onEventMainThread(WiboChangedEvent mWiboChangedEvent) {
        // Merges comments from a changed post with the same theme id. An empty list takes every
        // comment; otherwise comments before the one matching the current first id are prepended.
        // E.g. current [c9, c8] and event [c11, c10, c9] gives [c11, c10, c9, c8].
        WeiboBeanResponse mWeiboListResponse = mWiboChangedEvent.getWeiboListResponse();
        if(mWeiboListResponse==null){
            return;
        }
        WeiboBean weiboBean = mWeiboListResponse.getData();
        if(weiboBean!=null&&mWeiBoid==weiboBean.getThemeId()){
            List<WeiboCommentBean> comments = weiboBean.getComments();
            if(comments==null||comments.isEmpty())
                return;
            if(mCommentDatas.isEmpty()){
                //数据为空，添加所有
                mCommentDatas.addAll(comments);
                mHeaderAndFooterWrapper.notifyDataSetChanged();
            }else {
                //数据不为空，只添加比第一条数据新的数据
                List<WeiboCommentBean> tempList = new ArrayList<>();
                // The event list is assumed newest first: scanning stops at the current first
                // comment, so anything after it is never compared.
                for(WeiboCommentBean mWeiboCommentBean : comments){
                    if(mWeiboCommentBean.getCommentId()==mCommentDatas.get(0).getCommentId()){
                        break;
                    }
                    tempList.add(mWeiboCommentBean);
                }
                // Nothing new, as when the event's first comment is already at the top, triggers a
                // full refresh; after this fragment's own delete, the rebuilt preview starts with
                // the current first row, so it reloads.
                if(!tempList.isEmpty()){
                    mCommentDatas.addAll(0,tempList);
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                }else{
                    //附加列表为空，重新加载
                    loadCommentDatas(true);
                }

            }
        }
    }

    /**
     * Finishes a like or unlike: dismisses the wait dialog, then on success updates the matching
     * comment of this post in place, and on failure shows a toast.
     */
    public void onEventMainThread(CommentLikeChangeEvent commentLikeChangeEvent){
        LogUtil.e("weibo_log","圈子列表 receive commentLikeChangeEvent......");
        UIUtil.dismissDlg();
        if("0000".equals(commentLikeChangeEvent.getCode())){
            long modifyWeiboId = commentLikeChangeEvent.getWeiboId();
            long modifyCommentId = commentLikeChangeEvent.getCommentId();
            LogUtil.e("weibo_log","圈子详情列表 like modifyWeiboId: "+modifyWeiboId);
            LogUtil.e("weibo_log","圈子详情列表 like modifyCommentId: "+modifyCommentId);
            if(modifyWeiboId==mWeiBoid){
                LogUtil.e("weibo_log","圈子详情列表 find modify weibo......");
                for(int i = 0;i<mCommentDatas.size();i++){
                    if(modifyCommentId == mCommentDatas.get(i).getCommentId()){
                        LogUtil.e("weibo_log","圈子详情列表 find modify comment......");
                        // Action 0 adds one like and marks the comment liked; any other value
                        // removes one and marks it not liked.
                        if(commentLikeChangeEvent.getLikeAction()==0){
                            mCommentDatas.get(i).setLikeCount(mCommentDatas.get(i).getLikeCount()+1);
                            mCommentDatas.get(i).setIsLike(1);
                        }else{
                            mCommentDatas.get(i).setLikeCount(mCommentDatas.get(i).getLikeCount()-1);
                            mCommentDatas.get(i).setIsLike(0);
                            // The count is clamped so an unlike on 0 goes to -1 and back to 0.
                            if(mCommentDatas.get(i).getLikeCount()<0)
                                mCommentDatas.get(i).setLikeCount(0);
                        }
                        mHeaderAndFooterWrapper.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }else{
            UIUtil.showShortToast(getActivity(), "操作失败.");
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here ends event delivery, so the event handlers do not touch views after
        // destruction.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Needed only for the delete path, which updates and rebroadcasts this post when it is
     * non-null.
     */
    public void setWeiboBean(WeiboBean mWeiboBean) {
        this.mWeiboBean = mWeiboBean;
    }
}
