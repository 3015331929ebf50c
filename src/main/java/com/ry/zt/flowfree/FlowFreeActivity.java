/*
 * Shows a paged list of free-data offers filtered by operator and city type, loading pages over
 * the network and appending them to the list. Filter picks from the two tabs or the title bar's
 * popup go through querryList and doSearch. When the query has changed, they reset paging and
 * request page 1; otherwise they request the next page. Each response passes a generation check
 * and then the shared callback built in onCreate. That callback updates flowFreeList, pageIndex,
 * the loading flags and the footer, and hands the list to the adapter. Scrolling to the footer or
 * tapping it requests more pages until a short or empty page ends paging.
 */
package com.ry.zt.flowfree;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.div.UnScrollListView;
import com.mivatec.common.umeng.UMengToolsImpl;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.webview.WebViewManager;
import com.mivatec.wxcs.R;
import com.ry.zt.flowfree.api.FlowFreeApi;
import com.ry.zt.flowfree.api.FlowFreeCallBack;
import com.ry.zt.flowfree.api.FlowPraiseEvent;
import com.ry.zt.flowfree.bean.FlowFreeBean;
import com.ry.zt.flowfree.bean.FlowFreeItemBean;
import com.ry.zt.flowfree.bean.FlowPraiseResponse;
import com.ry.zt.flowfree.bean.QueryBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 流量不花钱列表页
 */
public class FlowFreeActivity extends BaseFragmentActivity implements
		AbsListView.OnScrollListener {

	/**
	 * 运营商选择
	 */
	public static final int OPERATOR = 2;

	/**
	 * 城市类型
	 */
	public static final int CITYTYPE = 1;

	/**
	 * Platform value sent with every list request.
	 */
	private static final String FOR_ANDROID = "1";

	private Context mContext;
	private TextView operaterRB;// 运营商tab
	private TextView cityTypeRB;// 城市类型tab

	private ListView listView;
	TextView footView;
	/**
	 * Set once a response shows there are no more pages. It blocks further paging until a query
	 * change resets it in doSearch.
	 */
	private boolean hasLoadOver = false;
	/**
	 * True while a request is outstanding and cleared in the shared callback, so scroll and footer
	 * taps cannot start a second request meanwhile.
	 */
	private boolean isLoading = false;
	private View rl_error_frame;
	private FcTitleBar mTitleBar;

	private TextView tv_err_info;
	
	private String shareUrl = "";
	private String shareContent = "";
	private String shareImage = "";
	
	/**
	 * 页码
	 */
	private int pageIndex = 1;
	private static final int LOADING = 1;
	private static final int LOADING_FAILD = 2;
	private static final int CLICK_TO_LOADMORE = 3;
	private static final int NO_MORE_DATA = 4;
	/**
	 * Sent to the server as the page size and also used to decide when paging ends and when the
	 * footer is hidden.
	 */
	public static final int FC_PAGESIZE = 8;//当前页个数
	/**
	 * Adapter index of the last visible row, updated on every scroll. The footer sits at index
	 * flowFreeList.size().
	 */
	private int lastVisibleIndex;

	
	private FlowFreeAdapter mFlowFreeAdapter;
	
	private List<FlowFreeItemBean> flowFreeList;
	
	private String cityType = QueryBean.FC_CITY_ALL;
	private String operator = "-1";
	
	private LinearLayout sortRG;
	
	private View popLY;
	private PopupWindow popupWindow;
	private UnScrollListView listviewCondition;
	View view;
	
	private FlowFreeCallBack flowFreeCallBack;
	
	private Handler handler = new Handler();
	
	private Button bt_upload_info;
	
	/**
	 * Holds the current filters. Its change flag decides in doSearch whether paging restarts.
	 */
	private QueryBean queryBean = new QueryBean();
	/**
	 * Incremented on each query change; callBackFor drops responses tagged with an older value.
	 */
	private int queryGeneration = 0;
	private int screenWidth = 720;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The guard avoids a second registration; onDestroy unregisters.
		if (!EventBus.getDefault().isRegistered(FlowFreeActivity.this)) {
			EventBus.getDefault().register(FlowFreeActivity.this);
		}
		flowFreeCallBack = new FlowFreeCallBack() {
			@Override
			public void FlowFreeEvent(FlowFreeBean flowFreeBean) {
				// Results that arrive after the activity starts finishing are ignored.
				if (!isFinishing()) {
					isLoading = false;
					UIUtil.dismissDlg();
					// A null bean counts as a failed request. The footer offers a retry but is
					// hidden when fewer than a page of items is shown, and the error frame appears
					// only if nothing has been loaded.
					if (flowFreeBean == null) {
						setFootListener(LOADING_FAILD);
						if (flowFreeList.size() < FC_PAGESIZE) {
							hideFootView();
						}
						if (flowFreeList.size() == 0) {
							rl_error_frame.setVisibility(View.VISIBLE);
							tv_err_info.setText("暂无流量不花钱信息");
						} else {
							rl_error_frame.setVisibility(View.GONE);
						}
						return;
					} else if (!"0000".equals(flowFreeBean.getCode())) {
						final String msg = flowFreeBean.getMsg();

						if (!TextUtils.isEmpty(msg)) {
							UIUtil.showToastView(FlowFreeActivity.this, msg);
						}
					} else {
						shareUrl = flowFreeBean.getShareUrl();
						shareImage = flowFreeBean.getSharePic();
						shareContent = flowFreeBean.getShareContent();
						// No datalist at all ends paging.
						if (flowFreeBean.getDatalist() == null) {
							setFootListener(NO_MORE_DATA);
							if (flowFreeList.size() == 0) {
								rl_error_frame.setVisibility(View.VISIBLE);
									tv_err_info.setText("暂时未能为您提供流量不花钱信息");
								hideFootView();
							} else {
								rl_error_frame.setVisibility(View.GONE);
							}
							hasLoadOver = true;
							return;
						} else if (flowFreeBean.getDatalist().getBeans() == null) {
							setFootListener(NO_MORE_DATA);
							if (flowFreeList.size() == 0) {
								rl_error_frame.setVisibility(View.VISIBLE);
								tv_err_info.setText("暂无流量不花钱信息");
								hideFootView();
							} else {
								if (flowFreeList.size() < FC_PAGESIZE) {
									hideFootView();
								} else {
									footView.setVisibility(View.VISIBLE);
								}
								rl_error_frame.setVisibility(View.GONE);
							}
							hasLoadOver = true;
							return;
						} else if (flowFreeBean.getDatalist().getBeans()
								.size() == 0) {
							setFootListener(NO_MORE_DATA);
							if (flowFreeList.size() == 0) {
								rl_error_frame.setVisibility(View.VISIBLE);
								tv_err_info.setText("暂无流量不花钱信息");
								hideFootView();
							} else {
								if (flowFreeList.size() < FC_PAGESIZE) {
									hideFootView();
								} else {
									footView.setVisibility(View.VISIBLE);
								}
								rl_error_frame.setVisibility(View.GONE);
							}
							hasLoadOver = true;
							return;
						} else {
							setFootListener(CLICK_TO_LOADMORE);
							rl_error_frame.setVisibility(View.GONE);
							flowFreeList.addAll(flowFreeBean.getDatalist()
									.getBeans());
							// pageIndex counts pages fetched so far. If page 1 returns 8 items, 8
							// is not below 1*8, so pageIndex becomes 2. If page 2 then returns 3
							// items, 11 < 16, so paging ends.
							if(flowFreeList.size() < pageIndex * FC_PAGESIZE){
								hasLoadOver = true;
								setFootListener(NO_MORE_DATA);
							}else{
								pageIndex++;
							}
							// With fewer than one page in total there can be nothing more to load,
							// so the footer is hidden.
							if(flowFreeList.size() < FC_PAGESIZE){
								hideFootView();
							}else{
								footView.setVisibility(View.VISIBLE);
							}
							resetDatas();
						}
					}
				}
			}
		};
		
		// The screen width is read before any adapter is created, because the adapter receives it.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		mContext = this;
		setContentView(R.layout.fc_aty_flow_free_items);
		initViews();
		initTitleBar();
		// The list must exist before the first query, since the callback and onScrollStateChanged
		// read its size.
		flowFreeList = new ArrayList<FlowFreeItemBean>();
		querryList(operator, cityType, pageIndex);
	}
	
	private void resetDatas() {
		// The adapter is created on the first successful page. Its reloadPic override marks the
		// item as download-clicked and redraws the rows.
		if (mFlowFreeAdapter == null) {
			mFlowFreeAdapter = new FlowFreeAdapter(this, handler, screenWidth){
				
				@Override
				public void reloadPic(int position) {
					super.reloadPic(position);
					flowFreeList.get(position).setDownloadClicked(true);
					notifyDataSetChanged();
				}
				
				
			};
			listView.setAdapter(mFlowFreeAdapter);
		}
		mFlowFreeAdapter.setData(flowFreeList);
		mFlowFreeAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mTitleBar = (FcTitleBar) findViewById(R.id.title_exercise);
		sortRG = (LinearLayout) findViewById(R.id.sortRG);
		operaterRB = (TextView) findViewById(R.id.operaterRB);
		cityTypeRB = (TextView) findViewById(R.id.cityTypeRB);
		operaterRB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(sortRG, OPERATOR);
				operaterRB.setSelected(true);
				cityTypeRB.setSelected(false);
			}
		});
		cityTypeRB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(sortRG, CITYTYPE);
				operaterRB.setSelected(false);
				cityTypeRB.setSelected(true);
			}
		});
		rl_error_frame = findViewById(R.id.rl_error_frame);
		tv_err_info = (TextView) findViewById(R.id.tv_err_info);
		listView = (ListView) findViewById(R.id.pkg_container);
		listView.setOnItemClickListener(new ItemClickListener());
		listView.setOnScrollListener(FlowFreeActivity.this);
		// The footer is one plain TextView added once. hideFootView and setFootListener switch it
		// between hidden and the load states.
		footView = new TextView(FlowFreeActivity.this);
		footView.setBackgroundColor(getResources().getColor(R.color.white));
		footView.setTextColor(getResources().getColor(
				R.color.color_bottomtxt_black));
		footView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		hideFootView();
		footView.setGravity(Gravity.CENTER);
		setFootListener(CLICK_TO_LOADMORE);
		listView.addFooterView(footView);
		
		bt_upload_info = (Button) findViewById(R.id.bt_upload_info);
		bt_upload_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps within the 1.0F interval of the previous one are ignored, so the upload
				// screen is not opened twice.
				if (UIUtil.isFastDoubleClick(1.0F)) {
					return;
				}
				UMengToolsImpl.uFlowFreeClick(mContext, "on_upload_click");
				startActivity(new Intent(FlowFreeActivity.this, UploadFreeInfoActivity.class));
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	public void onBtnBackClick(View v) {
		UMengToolsImpl.uFlowFreeClick(mContext, "on_page_back_click");
		finish();
	}

	
	/**
	 * 显示运营商、城市类型等筛选列表
	 */
	private void showWindow(View parent, final int key) {
		// The popup and its view are inflated once and reused. The adapter and the item and
		// dismiss listeners are set again on every call for the chosen key.
		if (popupWindow == null) {
			view = View.inflate(mContext, R.layout.fc_popwindow_view, null);
			popupWindow = new PopupWindow(view, UIUtil.getScreenWidth(this),
					ViewGroup.LayoutParams.MATCH_PARENT);
		}

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAsDropDown(parent, 0, 0);
		// Dismissing clears the selected state that the tab click handlers set on both tabs.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				operaterRB.setSelected(false);
				cityTypeRB.setSelected(false);
			}
		});
		listviewCondition = (UnScrollListView) view
				.findViewById(R.id.listview);
		popLY = view.findViewById(R.id.popLY);
		popLY.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		ArrayList<String> conditions = new ArrayList<String>();
		// The checked row is the label equal to the tab's current text, or 0 when none matches.
		int selectPosition = 0;
		if (key == CITYTYPE) {
			conditions.add("全部");
			conditions.add("省内");
			conditions.add("全国");
			for (int i = 0; i < conditions.size(); i++) {
				if (conditions.get(i).equals(cityTypeRB.getText())) {
					selectPosition = i;
					break;
				}
			}
			final ConditionAdapter conditionAdapter = new ConditionAdapter(mContext,
					conditions, selectPosition);
			listviewCondition.setAdapter(conditionAdapter);
			listviewCondition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parentView, View itemView,
						int position, long id) {
					String condition = conditionAdapter.getItem(position);
					cityTypeRB.setText(condition);
					String cityType = QueryBean.nameToCityType(condition);
					// Only the city type changes; the operator is taken from queryBean so the
					// other filter is kept.
					querryList(queryBean.getOperators(), cityType, pageIndex);
					popupWindow.dismiss();
				}
			});
		} else {
			conditions.add("全部");
			conditions.add("电信");
			conditions.add("联通");
			conditions.add("移动");

			for (int i = 0; i < conditions.size(); i++) {
				if (conditions.get(i).equals(operaterRB.getText())) {
					selectPosition = i;
					break;
				}
			}
			final ConditionAdapter conditionAdapter = new ConditionAdapter(mContext,
					conditions, selectPosition);
			listviewCondition.setAdapter(conditionAdapter);
			listviewCondition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parentView, View itemView,
						int position, long id) {
					String condition = conditionAdapter.getItem(position);
					operaterRB.setText(condition);
					String operator = QueryBean.nameToOperator(condition);
					// Only the operator changes; the city type is taken from queryBean. doSearch
					// may still reset the city type if the operator differs from the account's.
					querryList(operator, queryBean.getCityType(), pageIndex);
					popupWindow.dismiss();
				}
			});
		}
	}

	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page when scrolling stops with the footer as the last visible row. With 8
		// items loaded, firstVisibleItem 3 and 6 visible rows give 3+6-1 = 8, the footer's index.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleIndex == flowFreeList.size()
				&& !hasLoadOver
				&& !isLoading
				) {
			querryList(queryBean.getOperators(), queryBean.getCityType(), pageIndex);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;

	}
	
	public void onEventMainThread(FlowPraiseEvent flowPraiseEvent) {
		FlowPraiseResponse flowPraiseResponse = flowPraiseEvent
				.getFlowPraiseResponse();
		if (flowPraiseResponse != null && !"0000".equals(flowPraiseResponse.getCode())) {
			FunctionUtil.isEmpty(flowPraiseResponse.getCount());
		}
	}

	private void initTitleBar() {
		String flowProductTitle = getIntent().getStringExtra(
				"FLOW_PRODUCT_PARAMETE_LIST_TIELE");
		if (TextUtils.isEmpty(flowProductTitle)) {
			mTitleBar.setTitle("流量不花钱");
		} else {
			mTitleBar.setTitle(flowProductTitle);
		}
		mTitleBar.setLeftClickFinish(this);
		mTitleBar.setRightTextButton("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(mTitleBar, OPERATOR);
			}
		});
	}

	
	/**
	 * A missing account is replaced by an empty AccountInfo, so doSearch always has one to read.
	 */
	private void querryList(String operators, String mCityType, int mPageIndex) {
		AccountInfo accountInfo;
		accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
		if (accountInfo != null) {
			doSearch(operators, mCityType, mPageIndex, accountInfo);
		} else {
			doSearch(operators, mCityType, mPageIndex, new AccountInfo());
		}
	}

	
	private void doSearch(String operators, String mCityType, int mPageIndex, AccountInfo accountInfo) {
		queryBean.setOperators(operators);
		queryBean.setCityType(mCityType);
		// When the chosen operator differs from the account's operator (compared as text), the
		// city-type tab is greyed out, disabled and forced back to the all-cities value. Otherwise
		// it is re-enabled.
		if(!(accountInfo.getOperators() + "").equals(queryBean.getOperators())){
			cityTypeRB.setClickable(false);
			cityTypeRB.setBackgroundColor(getResources().getColor(R.color.light_grey));
			cityTypeRB.setText("全部");
			queryBean.setCityType(QueryBean.FC_CITY_ALL);
		}else{
			cityTypeRB.setClickable(true);
			cityTypeRB.setBackgroundColor(getResources().getColor(R.color.white));
		}
		// The tabs and the title-bar text are refreshed from queryBean before any request.
		resetView();
		// A changed query drops the old items, restarts at page 1 and bumps queryGeneration, so
		// late responses to the old query are ignored.
		if (queryBean.isHasChanged()) {
			hasLoadOver = false;
			if (mFlowFreeAdapter != null) {
				mFlowFreeAdapter.clearData();
			}
			flowFreeList = new ArrayList<FlowFreeItemBean>();
			pageIndex = 1;
			queryGeneration++;
			if (FunctionUtil
					.isNetworkConnected(FlowFreeActivity.this
							.getApplicationContext())) {
				UIUtil.showWaitDialog(FlowFreeActivity.this);
				hideFootView();
				isLoading = true;
				// A new query always asks for page 1, whatever mPageIndex was passed.
				FlowFreeApi.getInstance().getFreeFlowList(
						accountInfo.getCasId(), 
						accountInfo.getAccessToken(), 
						queryBean.getOperators(),
						FOR_ANDROID,
						queryBean.getCityType(), 
						1,
						FC_PAGESIZE, 
						callBackFor(queryGeneration));
			} else {
				UIUtil.showToastView(FlowFreeActivity.this, "无法访问网络");
				rl_error_frame.setVisibility(View.VISIBLE);
				tv_err_info.setText("暂无流量不花钱信息");
			}
			// The change flag is cleared even when offline, so the next call pages on from the
			// reset state.
			queryBean.setHasChanged(false);
		} else {
			// An unchanged query fetches page mPageIndex unless paging has ended.
			if (!hasLoadOver) {
				if (FunctionUtil
						.isNetworkConnected(FlowFreeActivity.this
								.getApplicationContext())) {
					setFootListener(LOADING);
					isLoading = true;
					FlowFreeApi.getInstance().getFreeFlowList(
							accountInfo.getCasId(),
							accountInfo.getAccessToken(), 
							queryBean.getOperators(), 
							FOR_ANDROID,
							queryBean.getCityType(), 
							mPageIndex,
							FC_PAGESIZE, 
							callBackFor(queryGeneration));
				} else {
					UIUtil.showToastView(FlowFreeActivity.this, "无法访问网络");
					setFootListener(LOADING_FAILD);
				}
			}
		}
	}
	
	/**
	 * Passes a response on only while its query is still the current one.
	 */
	private FlowFreeCallBack callBackFor(final int generation) {
		return new FlowFreeCallBack() {
			@Override
			public void FlowFreeEvent(FlowFreeBean flowFreeBean) {
				if (generation == queryGeneration) {
					flowFreeCallBack.FlowFreeEvent(flowFreeBean);
				}
			}
		};
	}

	/**
	 * Zero height, padding and text make the footer take no space while it stays attached to the
	 * list.
	 */
	private void hideFootView() {
		footView.setVisibility(View.GONE);
		footView.setPadding(0, 0, 0, 0);
		footView.setHeight(0);
		footView.setText("");
	}
	
	/**
	 * 设置底部加载状态
	 * @param state 加载状态
	 */
	private void setFootListener(int state) {
		// Every state shows the footer at 45dp with 10dp padding, undoing hideFootView.
		footView.setVisibility(View.VISIBLE);
		footView.setHeight(DensityUtil.dip2px(this, 45));
		footView.setPadding(getResources().getDimensionPixelSize(R.dimen.view_size_10dp),
				getResources().getDimensionPixelSize(R.dimen.view_size_10dp),
				getResources().getDimensionPixelSize(R.dimen.view_size_10dp),
				getResources().getDimensionPixelSize(R.dimen.view_size_10dp));
		switch (state) {
		case LOADING:
			footView.setText("正在加载");
			footView.setOnClickListener(null);
			break;
		case NO_MORE_DATA:
			footView.setText("没有更多数据");
			footView.setOnClickListener(null);
			break;
		// The failure and load-more states make the footer tappable. A tap re-queries the current
		// filters at the current pageIndex unless paging has ended or a request is running.
		case LOADING_FAILD:
			footView.setText("加载失败");
			footView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!hasLoadOver
							&& !isLoading
							) {
						querryList(queryBean.getOperators(), queryBean.getCityType(), pageIndex);
					}
				}
			});
			break;
		case CLICK_TO_LOADMORE:
			footView.setText("点击加载更多");
			footView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!hasLoadOver
							&& !isLoading
							) {
						querryList(queryBean.getOperators(), queryBean.getCityType(), pageIndex);

					}
				}
			});
			break;
		}
	}
	
	private void resetView(){
		// The title bar's right text mirrors the operator tab, so both show the same filter.
		operaterRB.setText(QueryBean.operatorToString(queryBean));
		cityTypeRB.setText(QueryBean.cityTypeToString(queryBean));
		mTitleBar.setRightText(QueryBean.operatorToString(queryBean));
	}
	
	/**
	 * 列表项点击监听器
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			FlowFreeItemBean bean = (FlowFreeItemBean) mFlowFreeAdapter.getItem(position);
			// The row's details URL opens in a web activity. Items whose share flag is 1 also get
			// a share text built from the name and the simple title.
			Intent intent = WebViewManager.getWebAtyIntent(FlowFreeActivity.this, bean.getDetailsUrl(), 0);
			UMengToolsImpl.uFlowFreeClick(mContext, "on_item_click" + bean.getId());
			if(bean.getShare() == 1){
				intent.putExtra("param_share_info", "我在流量掌厅发现：" + bean.getName() + "-" + bean.getSimpleTitle() + "。赶紧看看吧！");
			}
			startActivity(intent);
		}
	}
}
