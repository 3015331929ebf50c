/*
 * Binds exercise entries grouped by a label into list rows. Each row is one map key, shown as the
 * row's time text, and one child view per entry is inflated fresh on every bind. Entries with a
 * big image get a large layout whose image is loaded or held behind a load button. The choice
 * depends on Wi-Fi, a saved preference, the image cache and a per-entry click flag. Read state
 * lives in one preference string of bracketed ids under EXERCISE_ID, read with getLocalRecod and
 * extended with saveLocalRecod, which ExerciseActivity also uses. A tap on an entry marks it read,
 * logs it through UMengTools and hands it to ExerciseApi.handleExerciseClick.
 */
package com.ry.zt.exercise;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.MaskImageView;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.ImageLoaderUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.NetworkManager;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.ry.zt.exercise.api.ExerciseApi;
import com.ry.zt.exercise.model.ExerciseListResponse;
import com.ry.zt.exercise.model.ExerciseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExerciseListAdapter extends BaseAdapter {

	public static final String EXERCISE_ID = "exercise_id";

	private Context mContext;
	/**
	 * Row position i maps to keys.get(i), in the map's key iteration order, and map.get of that
	 * key gives the entries.
	 */
	Map<String, List<ExerciseResponse>> map = null;
	List<String> keys = new ArrayList<String>();
	ExerciseChangeListener ecListener;

	private boolean isWifi;
	public ExerciseListAdapter(Context context) {
		mContext = context;
		// Checked once, as in FlowFreeAdapter: on Wi-Fi the big images always load.
		isWifi = NetworkManager.getCurrentNetworkType(context).equals("Wi-Fi");
	}

	public void setExerciseChangeListener(ExerciseChangeListener ecListener) {
		this.ecListener = ecListener;
	}

	/**
	 * A null or empty response clears the map but not keys; getCount then returns 0 through
	 * map.size, so the stale keys are never read.
	 */
	public void setData(ExerciseListResponse response) {
		if (response == null || response.getMap() == null
				|| response.getMap().isEmpty()) {
			if(map != null){
				map.clear();
			}
			notifyDataSetChanged();
			return;
		}
		Map<String, List<ExerciseResponse>> _map = response.getMap();
		keys.clear();
		if (_map != null) {
			map = _map;
			for (String key : map.keySet()) {
				keys.add(key);
			}
		} else {
			if(map != null){
				map.clear();
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (map == null) {
			return 0;
		} else {
			return map.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// A fresh holder is made on each call and replaced by the stored tag when the row view is
		// recycled.
		HotExViewHolder holder = new HotExViewHolder();
		if (convertView == null) {
			view = View.inflate(mContext, R.layout.fc_layout_hotexercise_item,
					null);
			holder.tvTime = (TextView) view.findViewById(R.id.tv_exercise_time);
			holder.llExContainer = (LinearLayout) view
					.findViewById(R.id.ll_exercise_holder);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (HotExViewHolder) view.getTag();
		}
		final String key = keys.get(position);
		holder.tvTime.setText(key);

		// A recycled row still holds the previous group's children, so they are removed before
		// rebuilding.
		holder.llExContainer.removeAllViews();
		final List<ExerciseResponse> list = map.get(key);
		for (int i = 0; i < list.size(); i++) {
			final ExerciseResponse bean = list.get(i);
			View childView = null;


			// These are final so the click listener below can capture them; each branch assigns
			// all of them.
			final TextView xTitle;
			final TextView xDesc;
			final MaskImageView xImgv;
			final TextView bTitle;
			final ImageView xNewTag;
			View.OnClickListener l;

			if(!FunctionUtil.isEmpty(bean.getBigImg())){
				childView = View.inflate(mContext, R.layout.fc_layout_bigimg_item,null);
				MaskImageView ivBig = (MaskImageView) childView.findViewById(R.id.iv_big_img);
				final Button btn_load = (Button)childView.findViewById(R.id.mLoadPicBtn);
				TextView tvT = (TextView) childView.findViewById(R.id.tv_exercise_big_title);
				ImageView tagNew = (ImageView) childView.findViewById(R.id.iv_tag_new);

				tvT.setText(bean.getTitle());

				String assignKey = EXERCISE_ID;
				String localRecod = getLocalRecod(assignKey);


				// The "new" tag is hidden once "[" plus this id plus "]" appears in the record.
				if(localRecod.contains("["+bean.getExerciseId()+"]")){
					tagNew.setVisibility(View.GONE);
				}else{
					tagNew.setVisibility(View.VISIBLE);
				}

				xTitle = (TextView) childView.findViewById(R.id.tv_exercise_title);
				xDesc = (TextView) childView.findViewById(R.id.tv_exercise_desc);
				xImgv = ivBig;
				bTitle = tvT;
				xNewTag = tagNew;

				int screenWidth = UIUtil.getScreenWidth(mContext);
				int height = DensityUtil.dip2px(mContext, 36.0F);

				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) xImgv.getLayoutParams();
				// Keeps a 608:340 aspect across the screen width minus 36dp, e.g. 1080px width and
				// 108px margin give (972 * 340 / 608) = 543px.
				lp.height = (int) ((screenWidth - height) * 340.0F / 608.0F);
				xImgv.setLayoutParams(lp);
				// The button shares the image's layout params, so it covers the same area.
				btn_load.setLayoutParams(lp);
				if(isWifi){
					btn_load.setVisibility(View.GONE);
					FlowCenterMgr.getICommonTool().loadImg(mContext, bean.getBigImg(), xImgv, R.drawable.logo_rect_default);
				}else{
					// Off Wi-Fi the image loads unless this preference is set; with it set, only a
					// cached image or an earlier button tap lets it load.
					boolean picNotLoadWhenNoWifi = FSetSpref.getInstance().getSaveBoolean("picNotLoadWhenNoWifi", false);
					if(picNotLoadWhenNoWifi){
						boolean picExistInCache = FlowCenterMgr.getICommonTool().isPicExistInCache(bean.getBigImg());
						if(picExistInCache){
							LogUtil.e("zyf", "缓存中找到对应图片，直接加载...");
							btn_load.setVisibility(View.GONE);
							FlowCenterMgr.getICommonTool().loadImg(mContext, bean.getBigImg(), xImgv, R.drawable.logo_rect_default);
						}else{
							LogUtil.e("zyf", "缓存中没有找到对应图片，不加载...");
							if(bean.isDownloadClicked()){
								btn_load.setVisibility(View.GONE);
								FlowCenterMgr.getICommonTool().loadImg(mContext, bean.getBigImg(), xImgv, R.drawable.logo_rect_default);
							}else{
								btn_load.setVisibility(View.VISIBLE);
								btn_load.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										LogUtil.e("zyf", "click to load pic......");
										// Setting the flag and notifying rebinds the row, which
										// then takes the isDownloadClicked branch and loads the
										// image.
										bean.setDownloadClicked(true);
										notifyDataSetChanged();
									}
								});
								FlowCenterMgr.getICommonTool().loadImg(mContext, "", xImgv, R.drawable.logo_rect_default);
							}
						}
					}else{
						btn_load.setVisibility(View.GONE);
						FlowCenterMgr.getICommonTool().loadImg(mContext, bean.getBigImg(), xImgv, R.drawable.logo_rect_default);
					}
				}
			}else{//基本活动样式

				childView = View.inflate(mContext, R.layout.fc_layout_hotexercise_child_item,null);
				TextView tvTitle = (TextView) childView.findViewById(R.id.tv_exercise_title);
				TextView tvDesc = (TextView) childView.findViewById(R.id.tv_exercise_desc);
				ImageView ivImage = (ImageView) childView.findViewById(R.id.iv_exercise_img);
				ImageView tagNew = (ImageView) childView.findViewById(R.id.iv_tag_new);
				View topLine = childView.findViewById(R.id.v_item_top_line);

				// The divider above a child is hidden for the first entry in each group.
				if (i == 0){
					topLine.setVisibility(View.GONE);
				}else{
					topLine.setVisibility(View.VISIBLE);
				}
				
				
				tvTitle.setText(bean.getTitle());
				tvDesc.setText(FunctionUtil.ToDBC(bean.getDescribe()));
				ImageLoaderUtil.loadImg(mContext, bean.getIcon(), ivImage,R.drawable.logo_rect_default);

				String assignKey = EXERCISE_ID;
				String localRecod = getLocalRecod(assignKey);


				if(localRecod.contains("["+bean.getExerciseId()+"]")){
					// Entries already in the read record are greyed and lose the new tag.
					tvTitle.setTextColor(0xFF919191);
					tvDesc.setTextColor(0xFF919191);
					tagNew.setVisibility(View.GONE);
				}else{
					tagNew.setVisibility(View.VISIBLE);
				}

				xTitle = tvTitle;
				xDesc = tvDesc;
				xImgv = (MaskImageView) childView.findViewById(R.id.iv_big_img);
				bTitle = (TextView) childView.findViewById(R.id.tv_exercise_big_title);
				xNewTag = tagNew;
			}

			l = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Returns early on a tap the utility counts as a fast repeat, so one entry is
					// not opened twice.
					if(UIUtil.isFastDoubleClick(1.0f)){
						return;
					}
					if(bean != null){
						// Views are updated directly, without a rebind, so the read look shows at
						// once.
						if(FunctionUtil.isEmpty(bean.getBigImg())){
							xDesc.setTextColor(0xFF919191);
							xTitle.setTextColor(0xFF919191);
							xTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						}else{
							bTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						}
						xNewTag.setVisibility(View.GONE);

						String assignKey = EXERCISE_ID;
						String localRecod = getLocalRecod(assignKey);
						if(localRecod != null){
							if(!localRecod.contains("["+bean.getExerciseId()+"]")){
								saveLocalRecod(assignKey, bean.getExerciseId()+"");
							}
						}

						UMengTools.uExerciseClickAction(mContext, bean.getTitle()+bean.getExerciseId());
						ExerciseApi.handleExerciseClick(bean, mContext);
					}
				}
			};


			// Big-image entries respond only to taps on the image, while compact entries respond
			// anywhere on the child view.
			if(FunctionUtil.isEmpty(bean.getBigImg())){
				childView.setOnClickListener(l);
			}else{
				xImgv.setOnClickListener(l);
			}
			holder.llExContainer.addView(childView);
		}

		return view;
	}

	public static String getLocalRecod(String assignKey){
		return FSetSpref.getInstance().getSaveString(assignKey);
	}

	/**
	 * Once the stored string passes 300 characters, its first 100 are dropped before "[value]" is
	 * appended, e.g. 305 characters keep the last 205. The cut may fall inside a bracketed id,
	 * leaving a fragment that no "[id]" check matches, so dropped ids show as new again.
	 */
	public static void saveLocalRecod(String assignKey,String value) {

		String localRecod =  FSetSpref.getInstance().getSaveString(assignKey);

		//字符串太长的时候需要截取，避免无限追加
		if(!TextUtils.isEmpty(localRecod)){
			if(localRecod.length()>300){
				localRecod = localRecod.substring(100);
			}
		}

		FSetSpref.getInstance().setSaveString(assignKey, localRecod+"["+value+"]");
	}

	public static class HotExViewHolder {
		TextView tvTime;
		LinearLayout llExContainer;
	}

}
