/*
 * Binds each CumulPkgItem to one recycled package row. A row shows the name, with a colored master
 * suffix when it is the master package, the remaining and total amounts and a percentage bar. Its
 * tag list drives badges, a corner icon and clickable chips, and a gray overlay icon marks
 * night-locked, used-up or expired items. Because rows are reused, convert first resets every view
 * it may change (background, visibility, chip children), then applies the item. The overlay checks
 * run in sequence on the same image view, so a later match replaces an earlier one, and a letter
 * stored as the view's tag picks the toast shown on click.
 */
package com.ry.zt.query4others;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.fclib.R;
import com.mivatec.query.bean.CumulPkgItem;
import com.mivatec.query.bean.CumulPkgTag;

import java.util.ArrayList;
import java.util.List;

public class Query4OthersFlowCumulAdapter extends BaseQuickAdapter<CumulPkgItem, BaseViewHolder> {

	/**
	 * Used for resources, dp conversion, toasts and creating chip views.
	 */
	private Context mContext;

	public Query4OthersFlowCumulAdapter(Context mContext,
			int layoutResId, List<CumulPkgItem> data) {
		super(layoutResId, data);
		this.mContext = mContext;
	}

	@Override
	protected void convert(BaseViewHolder helper, CumulPkgItem item) {
		RelativeLayout rl_bg = helper.getView(R.id.mypkg_item_bg);
		TextView tv_pkg_name = helper.getView(R.id.mypkg_taocan_name);
		TextView tv_is_new = helper.getView(R.id.mypkg_isnew);
		final TextView tv_pkg_tp = helper.getView(R.id.mypkg_taocan_type);
		TextView tv_flow_rest = helper.getView(R.id.mypkg_flow_rest);
		TextView tv_flow_total = helper.getView(R.id.mypkg_flow_total);
		ProgressBar progressBar = helper.getView(R.id.mypkg_flow_progress);
		LinearLayout ll_bottom = helper.getView(R.id.mypkg_tags_bottom);
		ImageView iv_usedout = helper.getView(R.id.mypkg_center_tag);
		ImageView iv_topright = helper.getView(R.id.mypkg_top_right);
		LinearLayout ll_upShiftContainer = helper.getView(R.id.mUpShiftContainer);
		
		// Resets any gray background left by a previously bound used-up, expired or locked item.
		rl_bg.setBackgroundColor(Color.WHITE);
		//1.pkg name
		String offerName = "";
		if(!FunctionUtil.isEmpty(item.getOffer_name())){
			offerName = FunctionUtil.ToDBC(item.getOffer_name());
		}
		// The span starts at the name's length and runs to the end, coloring only the suffix, e.g.
		// a 4-char name with a 6-char suffix colors 4 to 10; with an empty name the accumulation
		// name is shown instead and the span is unused.
		if(item.getIsMaster()==1){
			String text = FunctionUtil.ToDBC(offerName+"（主套餐）");
			int start = offerName.length();
			int end = text.length();
			SpannableString spStr = new SpannableString(text);
			ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.mypkg_text_color_master));
			spStr.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_pkg_name.setText(FunctionUtil.isEmpty(offerName)? item.getAccu_name() :spStr);
		}else{
			tv_pkg_name.setText(FunctionUtil.isEmpty(offerName)? item.getAccu_name() : offerName);
		}
		// Hidden by default; a type 1 tag makes it visible again below.
		tv_is_new.setVisibility(View.GONE);
		tv_pkg_tp.setText(item.getAccu_name());
		tv_pkg_tp.setVisibility(View.GONE);

		//2.resid
		tv_flow_rest.setText("剩余:"+FunctionUtil.formatDouble2f(item.getCumul_left())+item.getUnit_time());
		tv_flow_total.setText("总量:"+FunctionUtil.formatDouble2f(item.getCumul_total())+item.getUnit_time());
		// Integer cast truncates, e.g. left 3.5 of 10 gives 35, and 2 of 3 gives 66.
		progressBar.setProgress((int) (item.getCumul_left()*100/item.getCumul_total()));

		//3.tags
		ArrayList<CumulPkgTag> pkgTags = item.getFlowTagList();
		boolean expired = false;
		// These resets undo corner icon, chips and overlay from the recycled row before tags are
		// applied.
		iv_topright.setVisibility(View.INVISIBLE);

		ll_bottom.removeAllViews();
		iv_usedout.setVisibility(View.GONE);

		if(pkgTags != null){
			for (CumulPkgTag tag : pkgTags) {
				// Type 1 fills the badge, type 2 sets the corner icon only for two exact names,
				// type 3 adds a chip, and any other type is ignored.
				switch (tag.type) {
				case 1:
					String isNewStr = " "+tag.name+" ";
					tv_is_new.setVisibility(View.VISIBLE);
					this.createBadger(isNewStr, tv_is_new);
					break;
				case 2:
					//介质角标
					if("赠".equals(tag.name)){
						iv_topright.setImageResource(R.drawable.fc_tag_zeng);
						iv_topright.setVisibility(View.VISIBLE);
					}else if("红包".equals(tag.name)){
						iv_topright.setImageResource(R.drawable.fc_tag_redpkt);
						iv_topright.setVisibility(View.VISIBLE);
					}
					break;
				case 3:
					// Any type 3 name containing this word marks the item expired, and its chip is
					// still added.
					if(tag.name != null && tag.name.contains("过期")){
						expired = true;
					}
					//各种不同的标签
					MyTextView textView = new MyTextView(mContext);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);   
					textView.setPadding(DensityUtil.dip2px(mContext, 2), 0, DensityUtil.dip2px(mContext, 2), 0);
					params.rightMargin = DensityUtil.dip2px(mContext, 5);
					textView.setText(tag.name);
					textView.setTextSize(12);
					textView.setTextColor(mContext.getResources().getColor(R.color.mypkg_text_color_content));
					textView.setClickable(true);//控件可点击
					// The overload stores tag.memo on the view, so the shared listener reads back
					// the right tip for whichever chip is clicked.
					textView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showToast(((MyTextView)v).tip);
						}
					}, tag.memo);
					Drawable drawable = mContext.getResources().getDrawable(R.drawable.zt_monitor_text_bg);
					// setCompoundDrawables draws nothing without bounds; 20 is in pixels, not dp.
					drawable.setBounds(0, 0, 20, 20);//第一0是距左边距离，第二0是距上边距离，20分别是长宽
                    textView.setCompoundDrawables(drawable, null, null, null);//只放左边
                    textView.setCompoundDrawablePadding(10);
					ll_bottom.addView(textView, params);
					break;
				default:
					break;
				}
			}
		}

		// flag1 adds one fixed, non-clickable chip after any tag chips.
		if(item.getFlag1()==1){
			MyTextView textView = new MyTextView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);   
			textView.setPadding(DensityUtil.dip2px(mContext, 2), 0, DensityUtil.dip2px(mContext, 2), 0);
			params.rightMargin = DensityUtil.dip2px(mContext, 5);
			textView.setText("上月结转流量");
			textView.setTextSize(12);
			textView.setTextColor(mContext.getResources().getColor(R.color.mypkg_text_color_content));
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.zt_monitor_text_bg);
			//必须设置图片大小，否则不显示
            drawable.setBounds(0, 0, 20, 20);//第一0是距左边距离，第二0是距上边距离，20分别是长宽
            textView.setCompoundDrawables(drawable, null, null, null);//只放左边
            textView.setCompoundDrawablePadding(10);
			ll_bottom.addView(textView, params);
		}

		//闲时流量夜间锁定
		if(FunctionUtil.isNigntNow() && item.getRangeType() == 3){
			rl_bg.setBackgroundColor(0xffd9d9d9);
			iv_usedout.setVisibility(View.VISIBLE);
			iv_usedout.setImageResource(R.drawable.fc_pkgtag_locked_night);
			iv_usedout.setTag("N");
		}
		//流量用完
		if(item.getCumul_left() <= 0){
			rl_bg.setBackgroundColor(0xffd9d9d9);
			iv_usedout.setVisibility(View.VISIBLE);
			iv_usedout.setImageResource(R.drawable.fc_pkgtag_usedout);
			iv_usedout.setTag("U");
		}
		//已过期
		if(expired){
			rl_bg.setBackgroundColor(0xffd9d9d9);
			iv_usedout.setVisibility(View.VISIBLE);
			iv_usedout.setImageResource(R.drawable.fc_pkgtag_timeout);
			iv_usedout.setTag("O");
		}

		// Only the "N" tag set above leads to a toast here; "U" and "O" clicks do nothing.
		iv_usedout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Object tag = v.getTag();
				if(tag != null){
					String tagText = (String) tag;
					if("N".equals(tagText)){
						showToast("闲时流量只能在固定时间段使用");
					}else if("R".equals(tagText)){
						showToast("当前处于漫游中，省内流量不可用");
					}
				}
			}
		});
		// The container is always hidden in this adapter.
		ll_upShiftContainer.setVisibility(View.GONE);
	}

	/**
	 * Combined with the single spaces the caller adds, the badge text ends up with three spaces on
	 * each side, on a red rounded background at 16sp.
	 */
	private void createBadger(String name ,TextView textView){
		final ShapeDrawable shapeDrawable = getDefaultBackground();
		textView.setBackgroundDrawable(shapeDrawable);
		textView.setText("  "+name + "  ");
		int textSize = 16;
		textView.setTextSize(textSize);
	}
	private void showToast(String content){
		Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
	}
	private ShapeDrawable getDefaultBackground() {
		// The same 10dp radius fills all eight values, an x and y radius for each of the four
		// corners, with a fixed opaque fill color.
		final int tipRadious = DensityUtil.dip2px(mContext, 10);
		float outerR[] = new float[] { tipRadious, tipRadious, tipRadious,
				tipRadious, tipRadious, tipRadious, tipRadious, tipRadious };
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		drawable.getPaint().setColor(0xfffb4a4a);
		return drawable;
	}
	
	/**
	 * A text view that carries a tip string set together with its click listener.
	 */
	private class MyTextView extends AppCompatTextView{

		public String tip;
		public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
		}

		public MyTextView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public MyTextView(Context context) {
			super(context);
		}

		/**
		 * Sets the listener and stores the text the listener later shows as a toast.
		 */
		public void setOnClickListener(View.OnClickListener l,String text) {
			super.setOnClickListener(l);
			tip = text;
		}
	}
}
