/*
 * Hosts a WeiboDetailsFragment for a single post and records how many bytes were received while
 * the screen was in front. onCreate builds a fresh WeiboBean holding only a theme id and a
 * placeholder nickname. The id comes from the "weibo_themeId" extra, or from the "weibo_detail"
 * parcelable when that extra is absent. The fragment is added with the comment id and the
 * comment-click flag. onResume snapshots the TrafficStats receive counters and onPause reports the
 * difference to UserBehaviorStatisticsUtil.
 */
package com.ry.weibo.ui.activity;

import android.net.TrafficStats;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.ztweibo.R;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.div.ScrollSwipeRefreshLayout;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.count.UserBehaviorStatisticsUtil;
import com.ry.weibo.Bean.WeiboBean;
import com.ry.weibo.adapter.WeiboAdapter;
import com.ry.weibo.ui.fragment.WeiboDetailsFragment;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.List;

public class WeiboDetailsNewActivity extends BaseFragmentActivity implements View.OnClickListener {

	private WeiboBean mWeiboBean;

	private WeiboAdapter mAdapter;
	private View mEmptyView,mFooterView,mHeadView;
	private TextView mTvEmpty,mTvFooter;
    private RecyclerView mRecyclerView;
    private ScrollSwipeRefreshLayout mRefreshLayout;
    private EmptyWrapper mEmptyWrapper;
    private List<WeiboBean> mDatas;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
	private LinearLayoutManager mLinearLayoutManager;

	private long mobileBytes = 0;
	private long totalBytes = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_weibo_details_new);
		// -1 marks a missing extra. In that case the "weibo_detail" parcelable must be present, or
		// the else branch below throws.
		long weiboId = getIntent().getLongExtra("weibo_themeId",-1);
		long commentId = getIntent().getLongExtra("msgId",-1);
		boolean isCommentRep = getIntent().getBooleanExtra("isFromCommentClick",false);
		WeiboBean weiboBean = getIntent().getParcelableExtra("weibo_detail");

		LogUtil.e("zyf", "get weiboId: " + weiboId);
		LogUtil.e("zyf","get commentId: "+commentId);
		mWeiboBean = new WeiboBean();
		if(weiboId != -1){
			mWeiboBean.setThemeId(weiboId);
			mWeiboBean.setNickName("未知");
		}else{
			mWeiboBean.setThemeId(weiboBean.getThemeId());
			mWeiboBean.setNickName("未知");
		}

		WeiboDetailsFragment wbDetailsFragment;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The fragment receives the minimal bean rather than the parcelable. Both branches below
		// pass it the same comment id and flag.
		wbDetailsFragment = new WeiboDetailsFragment(mWeiboBean);
		if(weiboId != -1){
			wbDetailsFragment.setParas(commentId, isCommentRep);
		}else{
			wbDetailsFragment.setParas(commentId, isCommentRep);
		}
		ft.add(R.id.contentLayout, wbDetailsFragment);
		ft.commit();
		// mWeiboBean was assigned a new instance above, so the -2 fallback is never taken here.
		UserBehaviorStatisticsUtil.onQuanziDetail(getClass(), mWeiboBean==null?-2:mWeiboBean.getThemeId());
	}



	@Override
	public void onResume() {
		super.onResume();
		// These baselines are taken on each resume, so every foreground stretch is measured on its
		// own.
		totalBytes = TrafficStats.getTotalRxBytes();
		mobileBytes = TrafficStats.getMobileRxBytes();
	}

	@Override
	public void onPause() {
		super.onPause();

		long mobileTraffic = (TrafficStats.getMobileRxBytes() - mobileBytes);
		// Wi-Fi traffic is derived as total minus mobile. For example, if the total grew by 5000
		// bytes and mobile by 2000, then mobileTraffic is 2000 and wifiTraffic is 3000.
		long wifiTraffic = (TrafficStats.getTotalRxBytes() - totalBytes - mobileTraffic);
		UserBehaviorStatisticsUtil.onFlowConsuming(getClass(), mWeiboBean==null?-2:mWeiboBean.getThemeId(), mobileTraffic, wifiTraffic);
		mobileBytes = 0;
		totalBytes = 0;

	}

	@Override
	public void onClick(View v) {
	}

}
