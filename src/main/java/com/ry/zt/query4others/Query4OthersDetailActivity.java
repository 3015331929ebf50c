/*
 * Shows one friend's data-usage summary. A CurrAcuResponse passed in the intent is rendered at
 * once, and if present an async query for the same friend is sent. The screen is rendered again
 * when the answer arrives as a FriendFlowEvent on EventBus. A header view holds the remaining and
 * total amounts, a percentage bar and a buy button, and the RecyclerView rows below it are the
 * response's cumulative package items. mCurrAcuResponse is the only state setFlowData reads, and
 * mDatas is the adapter's backing list, refilled in place. initViews must run before initDatas,
 * and the EventBus registration made in onCreate is removed in onDestroy.
 */
package com.ry.zt.query4others;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.fclib.activity.ProductsListActivityNew;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.bean.CumulPkgItem;
import com.mivatec.query.bean.CurrAcuResponse;
import com.ry.zt.query4others.bean.FriendFlowEvent;
import com.ry.zt.query4others.bean.FriendInfo;
import com.ry.zt.widget.TextProgress;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class Query4OthersDetailActivity extends BaseFragmentActivity
implements View.OnClickListener {

	private FcTitleBar mFcTitleBar;

	private RecyclerView mRecyclerView;
	private TextView mTvEmpty;
	private View mViewHead;

	private Query4OthersFlowCumulAdapter mAdapter;
	private List<CumulPkgItem> mDatas;
	private LinearLayoutManager mLinearLayoutManager;

	private TextView mTvFlowTotal;
	private TextView mTvFlowLeft;
	private TextProgress mTextProgress;
	private Button mBtnBuy;
	private TextView mTvPhoneNumber;


	/**
	 * Set from the intent extra, then replaced only by a successful query result; may stay null
	 * when no extra was passed.
	 */
	private CurrAcuResponse mCurrAcuResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// EventBus throws if the same subscriber registers twice, so registration is guarded.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		setContentView(R.layout.activity_query4others_detail);

		// Order matters: initDatas calls setFlowData, which writes to the title bar and header
		// views created here.
		initViews();
		initDatas();
	}



	private void initViews() {
		mFcTitleBar = (FcTitleBar)this.findViewById(R.id.title_query4others);
		mFcTitleBar.setLeftClickFinish(this);
		mFcTitleBar.setTitle("TA的流量");

		mRecyclerView = (RecyclerView)this.findViewById(R.id.rv_query4ohers);
		mLinearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL,false);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);

		
		/* 空白提示设置 */
		mTvEmpty = new TextView(this);
		mTvEmpty.setGravity(Gravity.CENTER);
		mTvEmpty.setTextColor(Color.parseColor("#9d9d9d"));
		mTvEmpty.setText("获取详情信息失败。");
		mTvEmpty.setBackgroundResource(R.drawable.zt_common_bg_white_lines_t);
		mTvEmpty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 0)));

		/*头部视图*/
		mViewHead = LayoutInflater.from(this).inflate(R.layout.item_query4others_detail_head, mRecyclerView, false);
		mTvFlowTotal = (TextView)mViewHead.findViewById(R.id.tv_fdetail_flow_total);
		mTvFlowLeft = (TextView)mViewHead.findViewById(R.id.tv_fdetail_flow_left);
		mTextProgress = (TextProgress)mViewHead.findViewById(R.id.pb_fdetail);
		mTvPhoneNumber = (TextView)mViewHead.findViewById(R.id.tv_phone_number);

		// Clicks go to onClick below; the button's visibility is decided later in setFlowData.
		mBtnBuy = (Button)mViewHead.findViewById(R.id.btn_fdetail_buy);
		mBtnBuy.setOnClickListener(this);
	}


	private void initDatas() {
		// The same list instance is handed to the adapter, so setFlowData must clear and refill it
		// rather than replace it.
		mDatas = new ArrayList<CumulPkgItem>();
		mAdapter = new Query4OthersFlowCumulAdapter(this, R.layout.zt_layout_flowpkg_item, mDatas);
		mAdapter.addHeaderView(mViewHead);
		mRecyclerView.setAdapter(mAdapter);
		// The extra may be absent, giving null; setFlowData still runs so the header shows its
		// dash placeholders.
		mCurrAcuResponse =(CurrAcuResponse) getIntent().getSerializableExtra("friend_flow");
		setFlowData();

		// Without a response there is no friend to query, so the placeholders stay and no wait
		// dialog is shown.
		if(mCurrAcuResponse == null){
			return;
		}
		UIUtil.showWaitDialog(this, "正在获取好友的流量信息,请稍等...");
		// The result comes back as a FriendFlowEvent handled by onEventMainThread, which also
		// closes this wait dialog.
		Query4OthersApi.queryFlowAnsy(this, 1, mCurrAcuResponse.getFriendInfo());
	}



	/**
	 * Overwrites every header field and refills the list on each call, so it can run for both the
	 * intent data and a later query result.
	 */
	private void setFlowData() {
		if(mCurrAcuResponse != null){
			FriendInfo friendInfo = mCurrAcuResponse.getFriendInfo();
			// The button is shown only with a mobile number, because onClick passes that number on
			// to the product list.
			if(friendInfo != null && !FunctionUtil.isEmpty(friendInfo.getFmobile())){
				mBtnBuy.setVisibility(View.VISIBLE);
			}else{
				mBtnBuy.setVisibility(View.GONE);
			}
			if(friendInfo != null && !FunctionUtil.isEmpty(friendInfo.getFnickName())){
				mFcTitleBar.setTitle(friendInfo.getFnickName());
			}else{
				mFcTitleBar.setTitle("TA的流量");
			}

			if(friendInfo != null && !FunctionUtil.isEmpty(friendInfo.getFmobile())){
				mTvPhoneNumber.setText("流量百分比 ("+friendInfo.getFmobile()+")");
			}else{
				mTvPhoneNumber.setText("流量百分比");
			}
			
		}

		// A null response or a zero total shows dashes and an empty bar; this also keeps the
		// percentage division below from dividing by zero.
		if(mCurrAcuResponse == null || mCurrAcuResponse.getTotalAll() == 0){
			mTextProgress.setNeedShowText(false);
			mTextProgress.setProgress(0);
			mTvFlowLeft.setText("-");
			mTvFlowTotal.setText("-");
		}else{
			// Unlimited plans show the same message in both fields and a full bar instead of
			// computed amounts.
			if(mCurrAcuResponse.getIsUnlimited() == 1){
				mTvFlowLeft.setText(""+mCurrAcuResponse.getUnlimitedMsg());
				mTvFlowTotal.setText(""+mCurrAcuResponse.getUnlimitedMsg());
				mTextProgress.setNeedShowText(true);
				mTextProgress.setProgress(100);
			}else{
				FlowCenterMgr.FlowSize flowSizeLeft = FlowCenterMgr.formatFlowSize(mCurrAcuResponse.getLeftAll());
				FlowCenterMgr.FlowSize flowSizeTotal = FlowCenterMgr.formatFlowSize(mCurrAcuResponse.getTotalAll());
				// The unit is wrapped in two nested small tags so it renders smaller than the
				// number.
				mTvFlowLeft.setText(Html.fromHtml(flowSizeLeft.size+"<small><small>"+flowSizeLeft.unit+"</small></small>"));
				mTvFlowTotal.setText(Html.fromHtml(flowSizeTotal.size+"<small><small>"+flowSizeTotal.unit+"</small></small>"));
				mTextProgress.setNeedShowText(true);
				// Rounded percentage of remaining over total, e.g. left 300, total 1000 gives 30;
				// left 2, total 3 gives 66.67, rounded to 67.
				mTextProgress.setProgress((int)Math.round((mCurrAcuResponse.getLeftAll()*100d)/(mCurrAcuResponse.getTotalAll())));
			}
			
		}
		// Clearing first keeps a refresh from duplicating rows; a null or empty item list leaves
		// only the header.
		mDatas.clear();
		if(mCurrAcuResponse!=null&&mCurrAcuResponse.getCumulItems()!=null&&!mCurrAcuResponse.getCumulItems().isEmpty()){
			mDatas.addAll(mCurrAcuResponse.getCumulItems());
		}
		mAdapter.notifyDataSetChanged();
	}



	/**
	 * EventBus calls this on the main thread because of the method name; the wait dialog is closed
	 * whatever the outcome.
	 */
	public void onEventMainThread(FriendFlowEvent friendFlowEvent){
		UIUtil.dismissDlg();
		CurrAcuResponse currAcuResponse = friendFlowEvent.getCurrAcuResponse();

		// Only code "0000" with a nonzero total is accepted; anything else shows a tip dialog and
		// closes the screen when it is dismissed.
		if(currAcuResponse != null && "0000".equals(currAcuResponse.getCode()) && currAcuResponse.getTotalAll() != 0){
			mCurrAcuResponse = currAcuResponse;
			Query4OthersDetailActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					setFlowData();
				}
			});	
			return;
		}

		// Falls back to a fixed message when the response or its message is null or empty.
		UIUtil.showTipDlg(this, currAcuResponse == null || FunctionUtil.isEmpty(currAcuResponse.getMsg()) ? 
				"流量查询失败，请稍候再试":currAcuResponse.getMsg(), new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						Query4OthersDetailActivity.this.finish();	
					}
				});
	}






	/**
	 * 回调
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_fdetail_buy) {
			// friendInfo null sends an empty string instead of a number.
			FriendInfo friendInfo = mCurrAcuResponse.getFriendInfo();
			ProductsListActivityNew.startActivity(Query4OthersDetailActivity.this,friendInfo==null?"":friendInfo.getFmobile(),307);
		}
	}




	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops events from reaching a destroyed activity and its views.
		if(EventBus.getDefault().isRegistered(Query4OthersDetailActivity.this)){
			EventBus.getDefault().unregister(Query4OthersDetailActivity.this);
		}
	}
}
