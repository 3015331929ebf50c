/*
 * Builds home-page section views from one title bean and its list of resource beans. inflate picks
 * a layout builder from the login state and the title's deal-param code; for the per-count codes
 * it picks by how many items there are. It then wraps the result with an optional spacer strip and
 * an optional title row in a vertical LinearLayout. Image tiles come from createResourceImageView,
 * and each tile sends its bean to DistributeCenterMgr when tapped. Sizes scale with the screen
 * width captured at construction: heights are width * N / 720, and the layout weights add up to
 * 720 across or to N down.
 */
package com.ry.zt.homepage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.quanodor.core.util.LogUtils;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.div.CirclePageIndicator;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.ry.zt.resource.ResourceBean;
import com.ry.zt.resource.ResourceMgr;
import com.ry.zt.widget.ClickImageView;
import com.ry.zt.widget.autoscrollviewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-use builder bound to one Context; it keeps no per-call state, so inflate can be called
 * repeatedly for different sections.
 */
public class HpViewInflater {
	private Context mContext;
	/**
	 * Read once in the constructor, so views built after a rotation or resize still use the old
	 * width.
	 */
	private int mScreenWidth;
	private LayoutInflater mLayoutInflater;
	/**
	 * Height in pixels of the optional spacer strip, set to 10dp in the constructor.
	 */
	private int space = 0;
	public HpViewInflater(Context context) {
		this.mContext = context;
		this.mScreenWidth = UIUtil.getScreenWidth(context);
		this.mLayoutInflater = LayoutInflater.from(this.mContext);
		space = DensityUtil.dip2px(mContext, 10);
	}
	
	/**
	 * Returns null when there is nothing to show: no items, an unmatched code, or a builder that
	 * rejected the data. Callers must handle null. The spacer is added unless titleBean's deal
	 * flag is 1, and the title row is added only if the bean has a name.
	 */
	public View inflate(ResourceBean titleBean, List<ResourceBean> resourceBeans) {
		if (resourceBeans == null || resourceBeans.isEmpty()) {
			return null;
		}
		View contentView = null;
		// The logged-out and logged-in branches map the same builders to different code sets:
		// five-digit codes when no account info exists, four-digit codes otherwise. titleBean must
		// be non-null here, because getDealParam is called on it directly.
		if(AccountCenterMgr.getInstance().getAccountInfo()==null){//未登录
			if("20001".equals(titleBean.getDealParam())){
				contentView = createViewMore(titleBean, resourceBeans);
			} else if("30001".equals(titleBean.getDealParam())){//2列
				contentView = createView2(titleBean, resourceBeans);
			} else if("10001".equals(titleBean.getDealParam())){//轮播图
				contentView = createView_viewpager(titleBean, resourceBeans);
			} else if("40001".equals(titleBean.getDealParam())){//3列
				contentView = createView3(titleBean, resourceBeans);
			}else if("90001".equals(titleBean.getDealParam())){
				// For the per-count code, the builder is chosen by list size; six or more items
				// all go to createView6, which reads only the first six.
				if(1 == resourceBeans.size()){
					contentView = createView1(titleBean, resourceBeans);
				}else if(2 == resourceBeans.size()){
					contentView = createView2(titleBean, resourceBeans);
				}else if(3 == resourceBeans.size()){
					contentView = createView3(titleBean, resourceBeans);
				}else if(4 == resourceBeans.size()){
					contentView = createView4(titleBean, resourceBeans);
				}else if(5 == resourceBeans.size()){
					contentView = createView5(titleBean, resourceBeans);
				}else if(resourceBeans.size() >= 6){
					contentView = createView6(titleBean, resourceBeans);
				}
			}
		}else{ //已登录
			if("2000".equals(titleBean.getDealParam())){
				contentView = createViewMore(titleBean, resourceBeans);
			} else if("3000".equals(titleBean.getDealParam())){//2列
				contentView = createView2(titleBean, resourceBeans);
			} else if("1000".equals(titleBean.getDealParam())){//轮播图
				contentView = createView_viewpager(titleBean, resourceBeans);
			} else if("4000".equals(titleBean.getDealParam())){//3列
				contentView = createView3(titleBean, resourceBeans);
			}else if("9000".equals(titleBean.getDealParam())){
				if(1 == resourceBeans.size()){
					contentView = createView1(titleBean, resourceBeans);
				}else if(2 == resourceBeans.size()){
					contentView = createView2(titleBean, resourceBeans);
				}else if(3 == resourceBeans.size()){
					contentView = createView3(titleBean, resourceBeans);
				}else if(4 == resourceBeans.size()){
					contentView = createView4(titleBean, resourceBeans);
				}else if(5 == resourceBeans.size()){
					contentView = createView5(titleBean, resourceBeans);
				}else if(resourceBeans.size() >= 6){
					contentView = createView6(titleBean, resourceBeans);
				}
			} 
		}
		// Built before the null check on contentView, so a title-only section is still dropped
		// when its content fails.
		View titleView = createTitileView(titleBean);
		if (contentView == null) {
			return null;
		}

		View spaceView = null;
		// Any deal flag other than 1, including 0, adds the spacer strip above the section.
		if(titleBean.getDealFlag()!=1){
			spaceView = new View(mContext);
			spaceView.setBackgroundResource(R.drawable.zt_hp_view_space_bg);
			spaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, space));
		}
		// Three wrappings: bare content (no title, no spacer), spacer plus content, or optional
		// spacer plus a 38dp title row plus content. In every case the outermost view gets either
		// the bottom-line drawable or plain white, depending on needSplitLine.
		if (titleView == null) {
			if (spaceView == null) {
				if(needSplitLine(titleBean)) {
					contentView.setBackgroundResource(R.drawable.zt_common_bg_white_lines_b);
				} else {
					contentView.setBackgroundColor(Color.WHITE);
				}
				return contentView;
			} else {
				LinearLayout ll = new LinearLayout(mContext);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				ll.addView(spaceView);
				ll.addView(contentView);
				if(needSplitLine(titleBean)) {
					ll.setBackgroundResource(R.drawable.zt_common_bg_white_lines_b);
				} else {
					ll.setBackgroundColor(Color.WHITE);
				}
				return ll;
			}
			
		} else {
			LinearLayout ll = new LinearLayout(mContext);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			if(spaceView == null) {
				if(needSplitLine(titleBean)) {
					ll.setBackgroundResource(R.drawable.zt_common_bg_white_lines_b);
				} else {
					ll.setBackgroundColor(Color.WHITE);
				}
			} else {
				ll.addView(spaceView);
			}
			ll.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 38)));
			ll.addView(contentView);
			// Applied after the children are added, so this background replaces the one set
			// earlier in the spacer-less case. The final background therefore depends only on
			// needSplitLine.
			if(needSplitLine(titleBean)) {
				ll.setBackgroundResource(R.drawable.zt_common_bg_white_lines_b);
			} else {
				ll.setBackgroundColor(Color.WHITE);
			}
			return ll;
		}
	}
	
	/**
	 * Needs a system_config/tab_taoke resource bean to be present; without it the carousel is
	 * skipped entirely. Beans whose ImageView cannot be built are dropped, and the carousel is
	 * skipped if none remain. Unlike the grid builders, beans are not filtered through
	 * isResourceEffective here.
	 */
	private View createView_viewpager(ResourceBean titleBean, final List<ResourceBean> resourceBeans) {

		ResourceBean tabBean = ResourceMgr.getInstance().getResourceBean("system_config", "tab_taoke");
		Log.w("XX","inflate--------"+tabBean);
		if (resourceBeans == null || resourceBeans.isEmpty() || tabBean == null) {
			return null;
		}
		// The adapter hands out these same ImageView instances for each position, so the pages are
		// created once up front rather than per bind.
		final List<ImageView> imageViews = new ArrayList<ImageView>();
		for(ResourceBean resourceBean : resourceBeans) {
			ImageView iv = createResourceImageView(resourceBean);
			if(iv != null) {
				imageViews.add(iv);
			}
		}
		if(imageViews.isEmpty()) {
			return null;
		}
		AutoScrollViewPager avpViewPager = new AutoScrollViewPager(mContext);
		avpViewPager.setAdapter(new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Identity comparison works because instantiateItem returns the very view it added
				// to the container.
				return view == object;
			}
			
			@Override
			public int getCount() {
				return imageViews.size();
			}
			
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(imageViews.get(position));
			}
			
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(imageViews.get(position));
				return imageViews.get(position);
			}
		});
		
		CirclePageIndicator cpiIndicator = new CirclePageIndicator(mContext);
		cpiIndicator.setViewPager(avpViewPager);
		FrameLayout fl = new FrameLayout(mContext);
		fl.addView(avpViewPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lps.gravity = Gravity.BOTTOM | Gravity.CENTER;
		fl.addView(cpiIndicator, lps);
		cpiIndicator.setPadding(
				DensityUtil.dip2px(mContext, 18),
				0,
				DensityUtil.dip2px(mContext, 18),
				DensityUtil.dip2px(mContext, 6)
				);
		// Height is width * 156 / 720, with the multiplication done first to limit integer
		// truncation; for example, a width of 1080 gives 1080 * 156 / 720 = 234 px.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				mScreenWidth * 156 / 720);
		fl.setLayoutParams(lp1);
		// A single page shows no dot indicator, since there is nothing to page between.
		if(imageViews.size() == 1) {
			cpiIndicator.setVisibility(View.GONE);
		} else {
			cpiIndicator.setVisibility(View.VISIBLE);
		}
		// Auto-scroll starts as soon as the view is built, before it is attached to a window.
		avpViewPager.startAutoScroll();
		return fl;
	}
	
	/**
	 * Maps a tapped adapter position straight to the bean at that index, so the adapter's items
	 * must be in the same order as this list.
	 */
	private class resourceOnItemClickListener implements OnItemClickListener {
		
		private List<ResourceBean> resourceBeans;
		
		public resourceOnItemClickListener(List<ResourceBean> resourceBeans){
			this.resourceBeans = resourceBeans;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each tap is passed through preventFastClick before dispatch; action code 308 is the
			// same one used by every dispatch in this class.
			FunctionUtil.preventFastClick(view);
			DistributeCenterMgr.getInstance().distributeModuleAction(mContext,
					resourceBeans.get(position), 308);
		}
	}

	/**
	 * Single full-width banner, width * 214 / 720 tall; returns null if the first bean fails
	 * isResourceEffective or its view cannot be built.
	 */
	private View createView1(ResourceBean titleBean, List<ResourceBean> resourceBeans) {
		if (resourceBeans == null || resourceBeans.size() < 1) {
			return null;
		}

		ResourceBean resourceBean1 = resourceBeans.get(0);

		if (!isResourceEffective(resourceBean1)) {
			return null;
		}
		
		ImageView iv1 = createResourceImageView(resourceBean1);
		if (iv1 == null) return null;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				mScreenWidth * 214 / 720);
		iv1.setLayoutParams(lp);
		iv1.setBackgroundResource(R.color.transparent);
		
		return iv1;
	}
	
	/**
	 * Two equal-width tiles side by side, width * 148 / 720 tall. Both beans must pass
	 * isResourceEffective, and extra items beyond the second are ignored.
	 */
	private View createView2(ResourceBean titleBean, List<ResourceBean> resourceBeans) {
		if (resourceBeans == null || resourceBeans.size() < 2) {
			return null;
		}

		ResourceBean resourceBean1 = resourceBeans.get(0);
		ResourceBean resourceBean2 = resourceBeans.get(1);

		if (!isResourceEffective(resourceBean1) || !isResourceEffective(resourceBean2)) {
			return null;
		}
		
		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ImageView iv1 = createResourceImageView(resourceBean1);
		if (iv1 == null) return null;
		// Only the left tile gets the right-edge line drawable, so the divider appears between the
		// two tiles.
		if(needSplitLine(titleBean)) {
			iv1.setBackgroundResource(R.drawable.zt_common_bg_white_lines_r);
		} else {
			iv1.setBackgroundColor(Color.WHITE);
		}
		ImageView iv2 = createResourceImageView(resourceBean2);
		if (iv2 == null) return null;

		ll.addView(iv1, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		ll.addView(iv2, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mScreenWidth * 148 / 720);
		ll.setLayoutParams(lp);
		return ll;
	}

	/**
	 * One tall tile on the left at weight 312, and a column of two stacked tiles on the right at
	 * weight 408. The weights sum to 720, so with a width of 1080 and a height of 1080 * 352 / 720
	 * = 528, the left tile is 468 px wide.
	 */
	private View createView3(ResourceBean titleBean, List<ResourceBean> resourceBeans) {
		if (resourceBeans == null || resourceBeans.size() < 3) {
			return null;
		}

		ResourceBean resourceBean1 = resourceBeans.get(0);
		ResourceBean resourceBean2 = resourceBeans.get(1);
		ResourceBean resourceBean3 = resourceBeans.get(2);

		if (!isResourceEffective(resourceBean1) || !isResourceEffective(resourceBean2)
				|| !isResourceEffective(resourceBean3)) {
			return null;
		}

		ImageView iv1 = createResourceImageView(resourceBean1);
		if (iv1 == null) return null;
		if(needSplitLine(titleBean)) {
			iv1.setBackgroundResource(R.drawable.zt_common_bg_white_lines_r);
		} else {
			iv1.setBackgroundColor(Color.WHITE);
		}
		
		ImageView iv2 = createResourceImageView(resourceBean2);
		if (iv2 == null) return null;
		if(needSplitLine(titleBean)) {
			// The upper tile of the right column gets a bottom line, separating it from the tile
			// below.
			iv2.setBackgroundResource(R.drawable.zt_common_bg_white_lines_b);
		} else {
			iv2.setBackgroundColor(Color.WHITE);
		}
		
		ImageView iv3 = createResourceImageView(resourceBean3);
		if (iv3 == null) return null;

		LinearLayout ll3 = new LinearLayout(mContext);
		ll3.setOrientation(LinearLayout.VERTICAL);
		ll3.addView(iv2, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		ll3.addView(iv3, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth,
				mScreenWidth * 352 / 720));

		ll.addView(iv1, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 312));
		ll.addView(ll3, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 408));

		return ll;
	}

	/**
	 * Left tile at weight 292 beside a right column at weight 428. The right column holds one tile
	 * (weight 172) above a row of two tiles (weight 188); 172 + 188 = 360 matches the width * 360
	 * / 720 height.
	 */
	private View createView4(ResourceBean titleBean, List<ResourceBean> resourceBeans) {
		if (resourceBeans == null || resourceBeans.size() < 4) {
			return null;
		}

		ResourceBean resourceBean1 = resourceBeans.get(0);
		ResourceBean resourceBean2 = resourceBeans.get(1);
		ResourceBean resourceBean3 = resourceBeans.get(2);
		ResourceBean resourceBean4 = resourceBeans.get(3);

		if (!isResourceEffective(resourceBean1) || !isResourceEffective(resourceBean2)
				|| !isResourceEffective(resourceBean3) || !isResourceEffective(resourceBean4)) {
			return null;
		}

		ImageView iv1 = createResourceImageView(resourceBean1);
		if (iv1 == null) return null;
		if(needSplitLine(titleBean)) {
			iv1.setBackgroundResource(R.drawable.zt_common_bg_transparent_lines_r);
		} else {
			iv1.setBackgroundColor(Color.WHITE);
		}
		
		ImageView iv2 = createResourceImageView(resourceBean2);
		
		ImageView iv3 = createResourceImageView(resourceBean3);
		// Both views are created before either is checked, so one failed build discards the whole
		// layout.
		if (iv2 == null || iv3 == null) return null;
		if(needSplitLine(titleBean)) {
			iv3.setBackgroundResource(R.drawable.zt_common_bg_transparent_lines_r);
		} else {
			iv3.setBackgroundColor(Color.WHITE);
		}
		
		ImageView iv4 = createResourceImageView(resourceBean4);
		if (iv4 == null) return null;

		LinearLayout ll2 = new LinearLayout(mContext);
		// The bottom row gets a top-line drawable to separate it from iv2 above it.
		if(needSplitLine(titleBean)) {
			ll2.setBackgroundResource(R.drawable.zt_common_bg_transparent_lines_t);
		} else {
			ll2.setBackgroundColor(Color.WHITE);
		}
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		ll2.addView(iv3, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		ll2.addView(iv4, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		LinearLayout ll3 = new LinearLayout(mContext);
		ll3.setOrientation(LinearLayout.VERTICAL);
		ll3.addView(iv2, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 172));
		ll3.addView(ll2, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 188));

		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth,
				mScreenWidth * 360 / 720));

		ll.addView(iv1, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 292));
		ll.addView(ll3, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 428));

		return ll;
	}

	/**
	 * A wide banner (weight 262) above a row of four equal tiles (weight 214) in a vertical stack.
	 * The weights sum to 476, matching the width * 476 / 720 height; the first four tiles get
	 * dividers and the last does not.
	 */
	private View createView5(ResourceBean titleBean, List<ResourceBean> resourceBeans) {
		if (resourceBeans == null || resourceBeans.size() < 5) {
			return null;
		}

		ResourceBean resourceBean1 = resourceBeans.get(0);
		ResourceBean resourceBean2 = resourceBeans.get(1);
		ResourceBean resourceBean3 = resourceBeans.get(2);
		ResourceBean resourceBean4 = resourceBeans.get(3);
		ResourceBean resourceBean5 = resourceBeans.get(4);

		if (!isResourceEffective(resourceBean1) || !isResourceEffective(resourceBean2)
				|| !isResourceEffective(resourceBean3) || !isResourceEffective(resourceBean4)
				|| !isResourceEffective(resourceBean5)) {
			return null;
		}

		ImageView iv1 = createResourceImageView(resourceBean1);
		if (iv1 == null) return null;
		if(needSplitLine(titleBean)) {
			iv1.setBackgroundResource(R.drawable.zt_common_bg_transparent_lines_b);
		} else {
			iv1.setBackgroundColor(Color.WHITE);
		}
		
		ImageView iv2 = createResourceImageView(resourceBean2);
		if (iv2 == null) return null;
		if(needSplitLine(titleBean)) {
			iv2.setBackgroundResource(R.drawable.zt_common_bg_transparent_lines_r);
		} else {
			iv2.setBackgroundColor(Color.WHITE);
		}
		
		ImageView iv3 = createResourceImageView(resourceBean3);
		if (iv3 == null) return null;
		if(needSplitLine(titleBean)) {
			iv3.setBackgroundResource(R.drawable.zt_common_bg_transparent_lines_r);
		} else {
			iv3.setBackgroundColor(Color.WHITE);
		}
		
		ImageView iv4 = createResourceImageView(resourceBean4);
		if (iv4 == null) return null;
		if(needSplitLine(titleBean)) {
			iv4.setBackgroundResource(R.drawable.zt_common_bg_transparent_lines_r);
		} else {
			iv4.setBackgroundColor(Color.WHITE);
		}
		
		ImageView iv5 = createResourceImageView(resourceBean5);
		if (iv5 == null) return null;

		LinearLayout ll2 = new LinearLayout(mContext);
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		ll2.addView(iv2, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		ll2.addView(iv3, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		ll2.addView(iv4, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		ll2.addView(iv5, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		LinearLayout ll3 = new LinearLayout(mContext);
		ll3.setOrientation(LinearLayout.VERTICAL);
		ll3.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth,
				mScreenWidth * 476 / 720));
		ll3.addView(iv1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 262));
		ll3.addView(ll2, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 214));

		return ll3;
	}

	/**
	 * Upper row of two tiles (weight 270) above a row of four (weight 180), with the weights
	 * summing to the width * 450 / 720 height. Only the first six beans are used, even if more are
	 * supplied.
	 */
	private View createView6(ResourceBean titleBean, List<ResourceBean> resourceBeans) {
		if (resourceBeans == null || resourceBeans.size() < 6) {
			return null;
		}

		ResourceBean resourceBean1 = resourceBeans.get(0);
		ResourceBean resourceBean2 = resourceBeans.get(1);
		ResourceBean resourceBean3 = resourceBeans.get(2);
		ResourceBean resourceBean4 = resourceBeans.get(3);
		ResourceBean resourceBean5 = resourceBeans.get(4);
		ResourceBean resourceBean6 = resourceBeans.get(5);

		if (!isResourceEffective(resourceBean1) || !isResourceEffective(resourceBean2)
				|| !isResourceEffective(resourceBean3) || !isResourceEffective(resourceBean4)
				|| !isResourceEffective(resourceBean5) || !isResourceEffective(resourceBean6)) {
			return null;
		}

		ImageView iv1 = createResourceImageView(resourceBean1);
		if (iv1 == null) return null;
		if(needSplitLine(titleBean)) {
			iv1.setBackgroundResource(R.drawable.zt_common_bg_transparent_lines_r);
		} else {
			iv1.setBackgroundColor(Color.WHITE);
		}
		
		ImageView iv2 = createResourceImageView(resourceBean2);
		
		ImageView iv3 = createResourceImageView(resourceBean3);
		if (iv2 == null || iv3 == null) return null;
		if(needSplitLine(titleBean)) {
			iv3.setBackgroundResource(R.drawable.zt_common_bg_transparent_lines_r);
		} else {
			iv3.setBackgroundColor(Color.WHITE);
		}
		
		ImageView iv4 = createResourceImageView(resourceBean4);
		if (iv4 == null) return null;
		if(needSplitLine(titleBean)) {
			iv4.setBackgroundResource(R.drawable.zt_common_bg_transparent_lines_r);
		} else {
			iv4.setBackgroundColor(Color.WHITE);
		}
		
		ImageView iv5 = createResourceImageView(resourceBean5);
		if (iv5 == null) return null;
		if(needSplitLine(titleBean)) {
			iv5.setBackgroundResource(R.drawable.zt_common_bg_transparent_lines_r);
		} else {
			iv5.setBackgroundColor(Color.WHITE);
		}
		
		ImageView iv6 = createResourceImageView(resourceBean6);
		if (iv6 == null) return null;

		LinearLayout ll2 = new LinearLayout(mContext);
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		// The upper row carries a bottom line that separates it from the four-tile row beneath it.
		if(needSplitLine(titleBean)) {
			ll2.setBackgroundResource(R.drawable.zt_common_bg_transparent_lines_b);
		} else {
			ll2.setBackgroundColor(Color.WHITE);
		}
		ll2.addView(iv1, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		ll2.addView(iv2, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		LinearLayout ll3 = new LinearLayout(mContext);
		ll3.setOrientation(LinearLayout.HORIZONTAL);
		ll3.addView(iv3, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		ll3.addView(iv4, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		ll3.addView(iv5, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		ll3.addView(iv6, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth,
				mScreenWidth * 450 / 720));

		ll.addView(ll2, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 270));
		ll.addView(ll3, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 180));

		return ll;
	}
	
	//"更多"布局
		private View createViewMore(ResourceBean titleBean, final List<ResourceBean> resourceBeans) {
			// mContext is cast to Activity here, so this builder assumes an Activity context; it
			// also returns null once that Activity is destroyed. An empty list is not rejected
			// here, but inflate already returns early for one.
			if (resourceBeans == null  || mContext == null  || ((Activity) mContext).isDestroyed()) {
				return null;
			}
			RecyclerView	recyclerView=new RecyclerView(mContext);
			// Four fixed columns with wrap_content height, so the grid grows one row per four
			// items; 9 items, for example, make three rows.
			GridLayoutManager gridLayoutManager=new GridLayoutManager(mContext,4);
			recyclerView.setLayoutManager(gridLayoutManager);
			recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			final BaseQuickAdapter<ResourceBean,BaseViewHolder> adapter=new BaseQuickAdapter<ResourceBean, BaseViewHolder>(R.layout.zt_item_homepage_product_hlv,resourceBeans) {
				@Override
				protected void convert(BaseViewHolder helper, ResourceBean item) {
					helper.itemView.setBackgroundResource(R.color.white);
					// Each cell binds the bean's cname into the name text and loads its icon
					// through the shared image tool.
					helper.setText(R.id.tv_module_name, ""+item.getCname());
					ImageView iconView= helper.getView(R.id.iv_module_icon);
					FlowCenterMgr.getICommonTool().loadImg(mContext, item.getIcon(), iconView);
						
				}
			};
			recyclerView.setAdapter(adapter);
			adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(BaseQuickAdapter quickAdapter, View view, final int i) {
					
					// The click index i is used directly on the list passed in, which the adapter
					// also holds. Changing that list without notifying the adapter would make taps
					// dispatch the wrong bean.
					DistributeCenterMgr.getInstance().distributeModuleAction(mContext, resourceBeans.get(i), 308);
				}
			});
			return recyclerView;
		}
		

	/**
	 * Every tile built here gets a white background, FIT_XY scaling, and a click listener bound to
	 * its bean. Callers may override the background afterwards. Any exception while building is
	 * logged and turned into a null return, which callers treat as a reason to abandon their whole
	 * layout.
	 */
	private ImageView createResourceImageView(ResourceBean resourceBean) {
		LogUtils.w("XX","resourceBean------"+resourceBean.getIcon());
		try {
			ImageView iv = new ClickImageView(mContext);
			iv.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			iv.setScaleType(ScaleType.FIT_XY);
			iv.setOnClickListener(new resourceOnClickListener(resourceBean));
			FlowCenterMgr.getICommonTool().loadImg(mContext, resourceBean.getIcon(), iv);
			return iv;
		} catch (Exception e) {
			LogUtils.i("XX",e);
		}
		return null;
	}
	
	private boolean isResourceEffective(ResourceBean resourceBean) {
		if (resourceBean == null) {
			return false;
		}
		if (FunctionUtil.isEmpty(resourceBean.getKey())
				&& (FunctionUtil.isEmpty(resourceBean.getUrl()) || !resourceBean.getUrl().startsWith("http"))) {
			return false;
		}
		return true;
	}

	/**
	 * Returns null when the title bean or its name is empty, which tells inflate to omit the title
	 * row. The caller sets the row's 38dp height when adding it.
	 */
	private View createTitileView(ResourceBean titleBean) {
		if (titleBean == null || FunctionUtil.isEmpty(titleBean.getCname())) {
			return null;
		}
		View titleView = mLayoutInflater.inflate(R.layout.zt_itme_hp_resource_title, null);
		titleView.setBackgroundResource(R.drawable.zt_common_bg_white_lines_b);
		TextView tvTitleName = (TextView) titleView.findViewById(R.id.tv_title_name);
		TextView tvTitleRight = (TextView)titleView.findViewById(R.id.tv_title_right);
		View ivArrow = titleView.findViewById(R.id.iv_arrow);
		tvTitleName.setVisibility(View.VISIBLE);
		tvTitleName.setText(titleBean.getCname());
		// The right-hand label and arrow are shown only when the title bean has an event. The
		// click listener is attached either way, but a GONE view cannot be tapped.
		if(titleBean.hasEvent()) {
			tvTitleRight.setVisibility(View.VISIBLE); 
			ivArrow.setVisibility(View.VISIBLE);
		} else {
			tvTitleRight.setVisibility(View.GONE); 
			ivArrow.setVisibility(View.GONE);
		}
		tvTitleRight.setOnClickListener(new resourceOnClickListener(titleBean));
		return titleView;
	}
	
	/**
	 * Holds one bean and dispatches it with action code 308 on each tap, after passing the tapped
	 * view to preventFastClick.
	 */
	private class resourceOnClickListener implements OnClickListener {
		
		private ResourceBean resourceBean;
		
		public resourceOnClickListener (ResourceBean resourceBean) {
			this.resourceBean = resourceBean;
		}
		
		@Override
		public void onClick(View v) {
			FunctionUtil.preventFastClick(v);
			DistributeCenterMgr.getInstance().distributeModuleAction(mContext,
					resourceBean, 308);
		}
	}
	
	/**
	 * Dividers are drawn unless the bean's remark equals hideSplitLine, ignoring case; a null bean
	 * or an empty remark also means dividers are drawn.
	 */
	private boolean needSplitLine(ResourceBean resourceBean) {
		return resourceBean == null || FunctionUtil.isEmpty(resourceBean.getRemark()) ||
				!"hideSplitLine".equalsIgnoreCase(resourceBean.getRemark());
	}
	

}
