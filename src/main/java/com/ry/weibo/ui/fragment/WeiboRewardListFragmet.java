/*
 * Shows a list of reward entries handed in through setDatas; the fragment makes no requests of its
 * own. The data adapter is wrapped by an EmptyWrapper with an empty-view text, then by a
 * HeaderAndFooterWrapper holding an end-of-list footer that is visible only while entries exist.
 * setDatas may be called before or after initData: mDatas is created on first use and kept, and
 * the wrappers and footer are touched only once initData has built them. Tapping an entry opens
 * either UserWeiboActivity or MyWeiboListActivity, depending on whether it belongs to the
 * signed-in account.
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
import com.ry.weibo.Bean.WeiboRewardBean;
import com.ry.weibo.adapter.WeiboRewardAdapter;
import com.ry.weibo.demo.UserWeiboActivity;
import com.ry.weibo.ui.activity.MyWeiboListActivity;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 打赏列表
 */
public class WeiboRewardListFragmet extends BaseFragment {

    private RecyclerView mRvComment;
    private ImageView mIvEmpty;
    private TextView mTvEmpty;
    private View mFooterView;
    private TextView mTvFooter;
    private LinearLayoutManager mLinearLayoutManager;
    private WeiboRewardAdapter mWeiboRewardAdapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private EmptyWrapper mEmptyWrapper;
    /**
     * Created by whichever of initData or setDatas runs first, then only cleared and refilled,
     * never reassigned. The list given to the adapter and the one the click handler reads
     * therefore stay the same object.
     */
    private List<WeiboRewardBean> mDatas;
    private View mEmptyView;

    @Override
    protected int getLayoutid() {
        return R.layout.layout_simple_list;
    }

    @Override
    protected void initView(View view) {
        mRvComment = (RecyclerView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvComment.setLayoutManager(mLinearLayoutManager);
        // The footer is inflated against the list for layout params but not attached; initData
        // adds it to the HeaderAndFooterWrapper.
        mFooterView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_wb_list, mRvComment, false);
        mTvFooter = (TextView) mFooterView.findViewById(R.id.tv_footer);


        // This view is shown by the EmptyWrapper when there are no entries.
        mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, mRvComment, false);
        mTvEmpty = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        mIvEmpty = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
    }

    @Override
    protected void initData() {
        // Keeps any list already filled by an earlier setDatas call, so data given before the
        // views exist is shown.
        if (null == mDatas) {
            mDatas = new ArrayList<>();
        }
        mWeiboRewardAdapter = new WeiboRewardAdapter(getActivity(), R.layout.item_rv_reward, mDatas);
        mEmptyWrapper = new EmptyWrapper<WeiboRewardBean>(mWeiboRewardAdapter);
        mEmptyWrapper.setEmptyView(mEmptyView);
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<WeiboRewardBean>(mEmptyWrapper);
        mHeaderAndFooterWrapper.addFootView(mFooterView);
        mRvComment.setAdapter(mHeaderAndFooterWrapper);
        mTvEmpty.setText("还没有人来打赏");
        mTvFooter.setText("已经到底了~");
        // With no entries the footer is hidden, so only the empty view shows; with entries the
        // footer appears below them.
        mTvFooter.setVisibility(mDatas.isEmpty() ? View.GONE : View.VISIBLE);

        mWeiboRewardAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, final int position) {
                final WeiboRewardBean weiboRewardBean = mDatas.get(position);
                // The entry opens the user's own page only when userType is 1, an account is
                // signed in and its casId equals the entry's userAccount. Every other case passes
                // the entry's userType and userAccount to MyWeiboListActivity.
                if (1 == weiboRewardBean.getUserType() && AccountCenterMgr.getInstance().getAccountInfo() != null && AccountCenterMgr.getInstance().getAccountInfo().getCasId().equals(weiboRewardBean.getUserAccount())) {
                    getActivity().startActivity(new Intent(getActivity(), UserWeiboActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), MyWeiboListActivity.class);
                    intent.putExtra("userType", weiboRewardBean.getUserType());
                    intent.putExtra("userAccount", weiboRewardBean.getUserAccount());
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
     * Replaces the shown entries; null or empty input leaves the list empty.
     */
    public void setDatas(List<WeiboRewardBean> rewardBeanList) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        } else {
            mDatas.clear();
        }

        if (rewardBeanList != null && !rewardBeanList.isEmpty()) {
            mDatas.addAll(rewardBeanList);
        }

        // Before initData there is no wrapper to refresh; initData later applies the same footer
        // visibility rule.
        if (mHeaderAndFooterWrapper != null) {
            mHeaderAndFooterWrapper.notifyDataSetChanged();
            mTvFooter.setVisibility(mDatas.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
