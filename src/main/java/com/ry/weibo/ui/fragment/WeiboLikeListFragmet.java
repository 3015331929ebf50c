/*
 * Shows a list of users who gave a like, supplied through setDatas rather than fetched. The
 * adapter is wrapped twice: EmptyWrapper shows an empty view when there are no rows, and
 * HeaderAndFooterWrapper adds an end footer that is hidden whenever the list is empty. setDatas
 * works before or after initData: called before, it only fills the lazily created list; called
 * after, it also refreshes the adapter and the footer.
 */
package com.ry.weibo.ui.fragment;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ztweibo.R;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.base.ui.BaseFragment;
import com.ry.weibo.Bean.WeiboLikeBean;
import com.ry.weibo.adapter.WeiboLikeAdapter;
import com.ry.weibo.demo.UserWeiboActivity;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 赞列表 Fragment
 */
public class WeiboLikeListFragmet extends BaseFragment {

    private RecyclerView mRvComment;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Each view is inflated once in initView and handed to a wrapper in initData.
     */
    private View mFooterView, mEmptyView;
    private WeiboLikeAdapter mWeiboLikeAdapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private EmptyWrapper mEmptyWrapper;
    private List<WeiboLikeBean> mDatas;
    private TextView mTvFooter, mTvEmpty;
    private ImageView mIvEmpty;

    @Override
    protected int getLayoutid() {
        return R.layout.layout_simple_list;
    }

    @Override
    protected void initView(View v) {
        mRvComment = (RecyclerView) v.findViewById(R.id.id_stickynavlayout_innerscrollview);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvComment.setLayoutManager(mLinearLayoutManager);
        /**
         * 添加底部布局
         */
        LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFooterView = mLayoutInflater.inflate(R.layout.footer_wb_list, mRvComment, false);
        mTvFooter = (TextView) mFooterView.findViewById(R.id.tv_footer);
        /**
         * 添加EmptyView
         */
        mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, mRvComment, false);
        mTvEmpty = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        mIvEmpty = (ImageView) mEmptyView.findViewById(R.id.iv_empty);

    }

    @Override
    protected void initData() {
        // The list may already exist if setDatas ran first; keeping it preserves those rows, and
        // the adapter gets this same instance, so later setDatas calls change it in place.
        if (mDatas == null)
            mDatas = new ArrayList<>();
        mWeiboLikeAdapter = new WeiboLikeAdapter(getActivity(), R.layout.item_rv_like, mDatas);
        // The empty wrapper sits inside the footer wrapper, so with no rows the empty view shows,
        // and the footer is hidden through its visibility.
        mEmptyWrapper = new EmptyWrapper(mWeiboLikeAdapter);
        mEmptyWrapper.setEmptyView(mEmptyView);
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mEmptyWrapper);
        mHeaderAndFooterWrapper.addFootView(mFooterView);
        mRvComment.setAdapter(mHeaderAndFooterWrapper);
        mTvEmpty.setText("还没有人点赞");
        mTvFooter.setText("已经到底了~");
        // Hidden when there are no rows, so that only the empty view appears.
        mTvFooter.setVisibility(mDatas.isEmpty() ? View.GONE : View.VISIBLE);
        /**
         * 设置不同item 响应点击监听
         */
        mWeiboLikeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Position indexes mDatas directly.
                WeiboLikeBean bean = mDatas.get(position);
                // Only a user of type 1 whose account equals the logged-in casId opens the
                // activity without extras; every other case passes userType and userAccount.
                if (1 == bean.getUserType()) {
                    //本人则打开自己的微博列表，否则跳转他人微博列表
                    if (AccountCenterMgr.getInstance().getAccountInfo() != null && AccountCenterMgr.getInstance().getAccountInfo().getCasId().equals(bean.getUserAccount()))
                        getActivity().startActivity(new Intent(getActivity(), UserWeiboActivity.class));
                    else {
                        Intent intent = new Intent(getActivity(), UserWeiboActivity.class);
                        intent.putExtra("userType", bean.getUserType());
                        intent.putExtra("userAccount", bean.getUserAccount());
                        getActivity().startActivity(intent);
                    }
                } else { //其他类型账号，跳转他人微博列表
                    Intent intent = new Intent(getActivity(), UserWeiboActivity.class);
                    intent.putExtra("userType", bean.getUserType());
                    intent.putExtra("userAccount", bean.getUserAccount());
                    getActivity().startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Clears and refills the list instead of replacing it, because the adapter keeps a reference
     * to this list; null or empty input leaves it empty.
     */
    public void setDatas(List<WeiboLikeBean> data) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        } else mDatas.clear();
        if(data != null && !data.isEmpty()) {
            mDatas.addAll(data);
        }
        // Before initData the wrapper is still null, so only the list is updated, and initData
        // then sets the footer's visibility itself.
        if (mHeaderAndFooterWrapper != null) {
            mHeaderAndFooterWrapper.notifyDataSetChanged();
            mTvFooter.setVisibility(mDatas.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

}
