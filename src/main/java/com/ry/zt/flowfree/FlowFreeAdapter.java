/*
 * Binds each FlowFreeItemBean to a reused row view, showing its icon, name, short title, flow
 * type, share icon and praise count. The large banner picture loads on Wi-Fi. Off Wi-Fi it loads
 * when the no-picture setting is off, when the picture is already cached, or when the bean is
 * marked as download clicked. Otherwise a load button is shown over the banner. Praising needs a
 * logged-in account; it stores the praise through FlowFreeApi, sends the request and raises the
 * bean's score in place. The Context must be an Activity, because the share path and the
 * already-praised path cast it.
 */
package com.ry.zt.flowfree;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.umeng.UMengToolsImpl;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.NetworkManager;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.main.ui.my.CircleImageView;
import com.mivatec.wxcs.R;
import com.ry.zt.flowfree.api.FlowFreeApi;
import com.ry.zt.flowfree.bean.FlowFreeItemBean;

import java.util.ArrayList;
import java.util.List;

public class FlowFreeAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount returns 0 until setData is called.
	 */
	private List<FlowFreeItemBean> datas = new ArrayList<FlowFreeItemBean>();
	Context mContext;
	Handler handler;
	private int screenWidth = 720;
	/**
	 * Set once in the constructor, so a later network change does not alter how banners load until
	 * a new adapter is built.
	 */
	private boolean isWifi;

	public FlowFreeAdapter(Context context, Handler handler, int screenWidth) {
		this.mContext = context;
		this.handler = handler;
		this.screenWidth = screenWidth;
		// Only the exact type name "Wi-Fi" sets isWifi; any other name sends getView down the
		// non-Wi-Fi branch.
		if (NetworkManager.getCurrentNetworkType(this.mContext)
				.equals("Wi-Fi")) {
			isWifi = true;
			LogUtil.e("zyf", "isWifi isWifi isWifi......");
		}
	}

	/**
	 * Keeps the given list by reference and does not call notifyDataSetChanged, so the caller must
	 * refresh; a null list makes getCount throw.
	 */
	public void setData(List<FlowFreeItemBean> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not the bean's id.
		return position;
	}

	/**
	 * Empties the current list in place, which is the caller's own list if one came through
	 * setData, then refreshes the list view.
	 */
	public void clearData() {
		datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final FlowFreeItemBean bean = datas.get(pos);
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.fc_layout_free_item, null);
			holder.ivPic = (CircleImageView) convertView.findViewById(R.id.iv_img);
			holder.ivMain = (ImageView) convertView.findViewById(R.id.iv_main);
			holder.mLoadPicBtn = (Button) convertView.findViewById(R.id.mLoadPicBtn);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.ivShare = (ImageView) convertView.findViewById(R.id.iv_share);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
			holder.ivCount = (ImageView) convertView.findViewById(R.id.iv_count);
			holder.tvMain = (TextView) convertView.findViewById(R.id.tv_main);
			convertView.setTag(holder);
		} else {
			// A reused row carries the holder tagged in the inflate branch, so the findViewById
			// lookups run once per inflated row.
			holder = (ViewHolder) convertView.getTag();
		}

		FlowCenterMgr.getICommonTool().loadImg(bean.getSmallPic(), holder.ivPic,
				R.drawable.logo_rect_default);

		holder.tvTitle.setText(bean.getName() + "");
		holder.tvContent.setText(bean.getSimpleTitle() + "");
		holder.tvMain.setText(bean.getFlowType());

		// The cast needs the banner's parent in the item layout to be a FrameLayout, or it throws
		// ClassCastException.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.ivMain
				.getLayoutParams();
		int marginWidth = DensityUtil.dip2px(mContext, 28);
		int width = screenWidth - marginWidth;
		// Keeps a 66:27 ratio: with screenWidth 720 and dip2px returning 56, width is 664 and
		// height is 664*27/66 = 271 after integer division.
		int height = width * 27 / 66;
		layoutParams.width = width;
		layoutParams.height = height;
		holder.ivMain.setLayoutParams(layoutParams);
		// The load button gets the same params object, so it takes the banner's size.
		holder.mLoadPicBtn.setLayoutParams(layoutParams);

		if (isWifi) {
			holder.mLoadPicBtn.setVisibility(View.GONE);
			FlowCenterMgr.getICommonTool().loadImg(bean.getFreePic(),
					holder.ivMain, R.drawable.iv_flowfree_default);
		} else {
			// The default of false means mobile data still loads the banner unless the user turned
			// this setting on.
			boolean picNotLoadWhenNoWifi = FSetSpref.getInstance().getSaveBoolean("picNotLoadWhenNoWifi", false);
			if (picNotLoadWhenNoWifi) {
				if (FlowCenterMgr.getICommonTool().isPicExistInCache(
						bean.getFreePic())) {
					LogUtil.e("zyf", "缓存中找到对应图片，直接加载...");
					holder.mLoadPicBtn.setVisibility(View.GONE);
					FlowCenterMgr.getICommonTool().loadImg(bean.getFreePic(),
							holder.ivMain, R.drawable.iv_flowfree_default);
				} else {
					LogUtil.e("zyf", "缓存中没有找到对应图片，不加载...");
					// Once the bean is marked as clicked, the picture loads even when it is not
					// cached.
					if (bean.isDownloadClicked()) {
						holder.mLoadPicBtn.setVisibility(View.GONE);
						FlowCenterMgr.getICommonTool().loadImg(
								bean.getFreePic(), holder.ivMain,
								R.drawable.iv_flowfree_default);
					} else {
						holder.mLoadPicBtn.setVisibility(View.VISIBLE);
						holder.mLoadPicBtn
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										LogUtil.e("zyf",
												"click to load pic......");
										reloadPic(pos);
									}
								});
						FlowCenterMgr.getICommonTool().loadImg("",
								holder.ivMain, R.drawable.iv_flowfree_default);
					}
				}
			} else {
				holder.mLoadPicBtn.setVisibility(View.GONE);
				FlowCenterMgr.getICommonTool().loadImg(bean.getFreePic(),
						holder.ivMain, R.drawable.iv_flowfree_default);
			}
		}

		// Only a share value of exactly 1 shows the share icon; the listener captures this
		// position's final bean.
		if (bean.getShare() == 1) {
			holder.ivShare.setVisibility(View.VISIBLE);
			holder.ivShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UMengToolsImpl.uFlowFreeClick(mContext,
							"on_item_share_click" + bean.getId());
					String shareZone = "我在流量掌厅发现：" + bean.getName() + "-"
							+ bean.getSimpleTitle() + "。赶紧看看吧！";
					// The cast to Activity requires the adapter to be built with an Activity; the
					// detail URL and small picture are sent along with the share text.
					FlowCenterMgr.getILogicTool().handleShareTask(
							(Activity) mContext, "流量不花钱", shareZone,
							bean.getDetailsUrl(), "", bean.getSmallPic(), null,
							"");
				}
			});
		} else {
			holder.ivShare.setVisibility(View.GONE);
		}

		holder.tvCount.setText(bean.getScore() + "");
		// False shows iv_free_zan, the same icon the click handler sets after a successful praise,
		// so false marks an item as already praised here.
		if (!FlowFreeApi.getUserPraise(bean.getId())) {
			holder.ivCount.setImageResource(R.drawable.iv_free_zan);
		} else {
			holder.ivCount.setImageResource(R.drawable.iv_free_not_zan);
		}
		// 点赞
		final TextView textView = holder.tvCount;
		// Final locals let the anonymous listener update this row's count text and icon.
		final ImageView imageView = holder.ivCount;
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The account is read on each click, so a login after the row was bound takes
				// effect without rebinding.
				final AccountInfo accountInfo = AccountCenterMgr.getInstance()
						.getAccountInfo();
				// 未登录
				if (accountInfo == null) {
					// 请登录的操作
					UIUtil.showToastView(mContext, "请登录后点赞！");
					return;
				}
				// The praise is saved locally before the request is sent. The shown count is
				// getScore()+1, and the bean keeps it, so rebinding shows the same count.
				if (FlowFreeApi.getUserPraise(bean.getId())) {
					// 保存点赞状态
					FlowFreeApi.setUserPraise(bean.getId());
					UMengToolsImpl.uFlowFreeClick(mContext,
							"on_item_praise_click" + bean.getId());
					FlowFreeApi.getInstance().praise(
							accountInfo.getAccessToken(),
							accountInfo.getCasId(), "" + bean.getId());
					bean.setScore(bean.getScore() + 1);
					textView.setText(bean.getScore() + "");
					imageView.setImageResource(R.drawable.iv_free_zan);
				} else {
					// 已经点过赞了
					UIUtil.showToast((Activity) mContext, "已经赞过啦！");
				}
			}
		});
		return convertView;
	}

	public void reloadPic(int position) {

	}

}
