/*
 * Binds a list of CouponItem objects to list rows, filling text, icons and visibility for each
 * item. It wires click handlers according to two modes fixed at construction: whether the list
 * shows usable or unusable coupons, and whether it is the owner's coupon list or a picker. Clicks
 * are forwarded to an optional CouponAdapterCallback set through setUseCouponCallback. The redeem
 * action for type-3 coupons is the exception: it shows a confirmation dialog, calls CouponMgr
 * through useCoupon and hands the server response back to the callback. Rows are recycled through
 * a ViewHolder, so getView sets views and listeners again on each call instead of relying on the
 * inflated defaults.
 */
package com.ry.zt.coupon.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.network.BaseResponse;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.ry.zt.coupon.CouponMgr;
import com.ry.zt.coupon.bean.CouponItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CouponAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor and setData store the caller's list reference rather than a copy, and
	 * getCount, getItem and getView all read from that reference.
	 */
	private List<CouponItem> couponItems = new ArrayList<CouponItem>();
	private int state;// 0 可用，1不可用
	private int from;// 0 我的优惠券，1 选择优惠券
	/**
	 * Null until setUseCouponCallback is called. Every call on it is guarded by a null check, so
	 * without a callback the forwarded clicks and redeem results are dropped.
	 */
	private CouponAdapterCallback couponAdapterCallback;// 回调
	
	public CouponAdapter(Context context, List<CouponItem> data, int state, int from) {
		this.context = context;
		this.state = state;
		this.from = from;
		this.couponItems = data;
	}

	/**
	 * Swaps in the new list and calls notifyDataSetChanged so the list view queries getCount and
	 * getView again.
	 */
	public void setData(List<CouponItem> data) {
		this.couponItems = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return couponItems.size();
	}

	@Override
	public CouponItem getItem(int position) {
		return couponItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id does not follow its coupon when setData changes
		// the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// A null convertView means no recycled row is available, so the row layout is inflated and
		// its child views are cached in a ViewHolder stored as the tag. Otherwise the cached
		// holder is reused and findViewById is skipped.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_coupon, null);
			holder = new ViewHolder();
			holder.couponItemLY = (LinearLayout) convertView.findViewById(R.id.couponItemLY);
			holder.tipTV = (TextView) convertView.findViewById(R.id.tipTV);
			holder.countTV = (TextView) convertView.findViewById(R.id.countTV);
			holder.conditionTV = (TextView) convertView.findViewById(R.id.conditionTV);
			holder.deadlineTV = (TextView) convertView.findViewById(R.id.deadlineTV);
			holder.scopeTV = (TextView) convertView.findViewById(R.id.scopeTV);
			holder.statusTV = (TextView) convertView.findViewById(R.id.statusTV);
			holder.couponItemRightLY = (RelativeLayout) convertView.findViewById(R.id.couponItemRightLY);
			holder.discountTV = (TextView) convertView.findViewById(R.id.discountTV);
			holder.discountLY = (RelativeLayout) convertView.findViewById(R.id.discountLY);
			holder.defaultIV = (ImageView) convertView.findViewById(R.id.defaultIV);
			holder.expiredTipTV = (TextView) convertView.findViewById(R.id.expiredTipTV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CouponItem couponItem = couponItems.get(position);
		holder.tipTV.setText(couponItem.getRemark());
		holder.conditionTV.setText(couponItem.getLabel());
		long createDate = couponItem.getCreateDate();
		long invalidDate = couponItem.getInvalidDate();
		// Hidden first on every bind because a recycled row may still show the tip from a previous
		// item.
		holder.expiredTipTV.setVisibility(View.GONE);
		// Without an end date, the deadline text is cleared.
		if (invalidDate > 0) {
			holder.deadlineTV.setText("使用期限 " + parseDate(createDate) + "-" + parseDate(invalidDate));
			long now = System.currentTimeMillis();
			// 7天内即将过期时显示提示
			if(invalidDate > now && couponItem.getStatus() == 1 && (invalidDate - now) < 604800000L){
				holder.expiredTipTV.setVisibility(View.VISIBLE);
			}
		} else {
			holder.deadlineTV.setText("");
		}
		holder.scopeTV.setText(couponItem.getDescription());
		// A new listener is attached on each bind so that the click reports the item now at this
		// position, not the one the recycled row showed before.
		holder.scopeTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (couponAdapterCallback != null) {
					couponAdapterCallback.onShowCouponDetail(couponItem);
				}
			}
		});
		holder.statusTV.setText(couponItem.getStatusName());
		holder.countTV.setText(couponItem.getLocalCount() + "张");
		// INVISIBLE rather than GONE keeps the count's space in the layout when the count is 1 or
		// less.
		if(couponItem.getLocalCount() > 1){
			holder.countTV.setVisibility(View.VISIBLE);
		}else{
			holder.countTV.setVisibility(View.INVISIBLE);
		}
		
		holder.discountTV.setText(couponItem.getCouponValueName());
		// A type-3 coupon whose value name is empty or the literal string "null" falls back to the
		// fixed redeem label instead of showing a blank or "null".
		if((TextUtils.isEmpty(couponItem.getCouponValueName()) || "null".equals(couponItem.getCouponValueName())) && couponItem.getCouponType()==3){
			holder.discountTV.setText("兑换");
		}
		// Types 1 to 3 show the discount panel. Any other type hides the panel and shows the
		// default icon, whose drawable depends on state.
		if (couponItem.getCouponType() == 1 || couponItem.getCouponType() == 2 || couponItem.getCouponType() ==3) {
			holder.defaultIV.setVisibility(View.GONE);
			holder.discountLY.setVisibility(View.VISIBLE);
			
		} else {
			holder.defaultIV.setVisibility(View.VISIBLE);
			if(state == 0){
				holder.defaultIV.setBackgroundResource(R.drawable.zt_default_coupon_icon);
			}else{
				holder.defaultIV.setBackgroundResource(R.drawable.zt_default_coupon_icon_useless);
			}
			
			holder.discountLY.setVisibility(View.GONE);
		}
		if (state == 0) {// 可用
			holder.couponItemLY.setBackgroundResource(R.drawable.coupon_item_bg);
			if (from == 0) {
				// In the owner's usable list the click behaviour depends on type. Type 3 redeems
				// from the right panel only, types 1 and 2 open matched products from either area,
				// type 4 and above open a web page when a URL is found, and any other type is not
				// clickable.
				if(couponItem.getCouponType() == 3){
					holder.couponItemRightLY.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String phoneNumber = AccountCenterMgr.getInstance().getMobileNumber();
							String phoneNumberTip = "";
							if (!TextUtils.isEmpty(phoneNumber)) {
								phoneNumberTip = "(" + phoneNumber + ")";
							}

							// Casts context to Activity, so the adapter must be built with an
							// Activity context for this redeem path. The phone number is appended
							// in parentheses only when it is non-empty.
							UIUtil.showSureDlg((Activity) context, "立即兑换到当前账号" + phoneNumberTip + "?",
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											useCoupon(couponItem);
										}
									});
						}
					});
					// Cleared because a recycled row may still carry a listener from another
					// coupon type.
					holder.couponItemLY.setOnClickListener(null);
					
				}else
				if (couponItem.getCouponType() == 1 || couponItem.getCouponType() == 2) {
					holder.couponItemRightLY.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (couponAdapterCallback != null) {
								couponAdapterCallback.showMatchedProducts(couponItem);
							}
						}
					});
					holder.couponItemLY.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (couponAdapterCallback != null) {
								couponAdapterCallback.showMatchedProducts(couponItem);
							}
						}
					});
					
				} else if (couponItem.getCouponType() >=4) {
					// 有地址就跳转网页，没地址就不可点击
					String generalurl = couponItem.getGeneralurl();
					String icon = couponItem.getIcon();
					
					// generalurl takes precedence over icon, and each is used only if it starts
					// with "http". For example, an empty generalurl and an icon starting with
					// "https" selects the icon, while two non-http values leave url empty and both
					// listeners cleared.
					String url = "";
					if(!TextUtils.isEmpty(generalurl) && generalurl.startsWith("http")){
						url = generalurl;
					}else if(!TextUtils.isEmpty(icon) && icon.startsWith("http")){
						url = icon;
					}
					
					if(!TextUtils.isEmpty(url) && url.startsWith("http")){
						holder.couponItemRightLY.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (couponAdapterCallback != null) {
									couponAdapterCallback.onShowWeb(couponItem);
								}
							}
						});
						holder.couponItemLY.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (couponAdapterCallback != null) {
									couponAdapterCallback.onShowWeb(couponItem);
								}
							}
						});
					}else{
						// 为空的话 添加点击 方法 设置为空
						holder.couponItemRightLY.setOnClickListener(null);
						holder.couponItemLY.setOnClickListener(null);
					}
					
				} else{
					// 其他类型不可点击
					holder.couponItemRightLY.setOnClickListener(null);
					holder.couponItemLY.setOnClickListener(null);
				}

			} else if (from == 1) {// 选择优惠券
				// In picker mode every usable coupon reports its selection from either area,
				// whatever its type.
				holder.couponItemRightLY.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (couponAdapterCallback != null) {
							couponAdapterCallback.onSelectCouponClick(couponItem);
						}
					}
				});
				holder.couponItemLY.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (couponAdapterCallback != null) {
							couponAdapterCallback.onSelectCouponClick(couponItem);
						}
					}
				});

			}

		} else if (state == 1) {
			// Unusable coupons get the invalid background and no click handling in both modes.
			holder.couponItemLY.setBackgroundResource(R.drawable.coupon_item_bg_invalid);
			if (from == 0) {
				holder.couponItemRightLY.setOnClickListener(null);
				holder.couponItemLY.setOnClickListener(null);

			} else if (from == 1) {
				holder.couponItemRightLY.setOnClickListener(null);
				holder.couponItemLY.setOnClickListener(null);
			}

		}

		return convertView;
	}

	/**
	 * This formats in the Asia/Shanghai time zone without changing the process-wide default. The
	 * output pattern is yyyy.MM.dd.
	 */
	private String parseDate(long time) {
		// A new formatter is created per call, so no SimpleDateFormat instance, which is not
		// thread-safe, is shared between calls.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return simpleDateFormat.format(new Date(time));
	}

	private void useCoupon(final CouponItem couponItem){
		// The wait dialog is dismissed at the top of onResult, before any branch, so every result
		// closes it.
		UIUtil.showWaitDialog((Activity) context);
		// The user coupon id is turned into a String by concatenation before it is sent.
		CouponMgr.getInstance().useCoupon(couponItem.getCouponUserId() + "", new SimpleCallBack<BaseResponse>() {

			@Override
			public void onResult(BaseResponse baseResponse) {
				UIUtil.dismissDlg();
				// A null response only shows a local failure toast. Otherwise the callback
				// receives the response, with the item when the code equals "0000" and null for
				// any other code, which lets the host tell the two outcomes apart.
				if(baseResponse != null){
					if("0000".equals(baseResponse.getCode())){
						if(couponAdapterCallback != null){
							couponAdapterCallback.showUseCouponResult(baseResponse, couponItem);
						}	
					}else{
						if(couponAdapterCallback != null){
							couponAdapterCallback.showUseCouponResult(baseResponse, null);
						}	
					}
					
				}else{
					Toast.makeText(context, "兑换失败", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	
	
	/**
	 * Caches a row's child views so that recycled rows skip findViewById. getView stores it as the
	 * row's tag.
	 */
	private class ViewHolder {
		private LinearLayout couponItemLY;
		private TextView tipTV;
		private TextView countTV;
		private TextView conditionTV;
		private TextView deadlineTV;
		private TextView scopeTV;
		private TextView statusTV;
		private RelativeLayout couponItemRightLY;
		private TextView discountTV;
		private RelativeLayout discountLY;
		private ImageView defaultIV;
		private TextView expiredTipTV;
	}
	
	
	
	public void setUseCouponCallback(CouponAdapterCallback callback){
		this.couponAdapterCallback = callback;
		
	}
	
	
	/**
	 * Implemented by the hosting screen. showMatchedProducts, onShowWeb and onSelectCouponClick
	 * come from row clicks, onShowCouponDetail from the scope text, and showUseCouponResult from
	 * the redeem request.
	 */
	public interface CouponAdapterCallback{
		
		public void showMatchedProducts(CouponItem couponItem);
		public void onShowCouponDetail(CouponItem couponItem);
		public void onSelectCouponClick(CouponItem couponItem);
		public void onShowWeb(CouponItem couponItem);
		public void showUseCouponResult(BaseResponse baseResponse, CouponItem couponItem);
	}

}
