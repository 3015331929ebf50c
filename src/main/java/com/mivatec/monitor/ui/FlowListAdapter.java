/*
 * Binds a list of cumulative package usage items to list rows. setData sorts the items into
 * display groups, and getView fills a recycled row with the name, remaining and total amounts, a
 * percent progress bar, tag badges and an overlay icon for locked, used-up or expired packages.
 * isNigntNow decides the night lock from the clock, and isPhoneRoamingNow decides the roaming
 * lock; setData's grouping, getView's overlays and the header sum all use these same two checks.
 * createHeaderView sums the currently locked remainder from the items given by the latest setData
 * call. Clicks on bottom tags and on the center icon show short toasts.
 */
package com.mivatec.monitor.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.SpannableString;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.fclib.R;
import com.mivatec.query.bean.CumulPkgItem;
import com.mivatec.query.bean.CumulPkgTag;
import com.ry.zt.product.bean.ProductModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for bottom tag views; onClick expects only MyTextView instances,
 * which carry the text to show.
 */
public class FlowListAdapter extends BaseAdapter implements OnClickListener {

    /**
     * Holds the items in display order after setData; getCount, getItem and the header sum all
     * read it, and only setData changes its contents.
     */
    ArrayList<CumulPkgItem> cumulItems = new ArrayList<CumulPkgItem>();

    private LayoutInflater inflater;
    private Context mContext;

    public FlowListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Rebuilds cumulItems in five groups, each keeping input order: master packages, month-valid
     * packages with amount left, count-based packages with amount left, packages locked right now,
     * then everything else. The first matching branch wins, so a master package stays first even
     * when it is locked at night. Example: at 23:00 the input [count item, off-peak item, master]
     * becomes [master, count item, off-peak item]. A null list leaves the adapter empty, and
     * notifyDataSetChanged runs either way so the list redraws.
     */
    public void setData(ArrayList<CumulPkgItem> pkgItemList) {
        cumulItems.clear();
        if (pkgItemList != null) {
            ArrayList<CumulPkgItem> masterItems = new ArrayList<CumulPkgItem>();
            ArrayList<CumulPkgItem> lockedItems = new ArrayList<CumulPkgItem>();
            ArrayList<CumulPkgItem> monthItems = new ArrayList<CumulPkgItem>();
            ArrayList<CumulPkgItem> countItems = new ArrayList<CumulPkgItem>();
            ArrayList<CumulPkgItem> otherItems = new ArrayList<CumulPkgItem>();
            int size = pkgItemList.size();
            for (int i = 0; i < size; ++i) {
                CumulPkgItem cumulPkgItem = pkgItemList.get(i);
                // Range type 3 is off-peak and 2 is in-province roaming, per the comments in
                // getView; such items join the locked group only while that condition holds at
                // this moment.
                if (cumulPkgItem.getIsMaster() == 1) {
                    masterItems.add(cumulPkgItem);
                } else if (isNigntNow()
                        && cumulPkgItem.getRangeType() == 3) {
                    lockedItems.add(cumulPkgItem);
                } else if (isPhoneRoamingNow()
                        && cumulPkgItem.getRangeType() == 2) {
                    lockedItems.add(cumulPkgItem);
                } else if (cumulPkgItem.getValid_month() == 0
                        && cumulPkgItem.getNeed_count() == 1
                        && cumulPkgItem.getCumul_left() > 0) {
                    // Requires an amount above zero; an item with valid_month 0 and need_count 1
                    // but nothing left falls through to otherItems.
                    monthItems.add(cumulPkgItem);
                } else if (cumulPkgItem.getNeed_count() != 1
                        && cumulPkgItem.getCumul_left() > 0) {
                    countItems.add(cumulPkgItem);
                } else {
                    otherItems.add(cumulPkgItem);
                }
            }

            cumulItems.addAll(masterItems);
            cumulItems.addAll(monthItems);
            cumulItems.addAll(countItems);
            cumulItems.addAll(lockedItems);
            cumulItems.addAll(otherItems);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cumulItems != null ? cumulItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // position must lie within 0 to getCount() minus 1, or ArrayList.get throws.
        return cumulItems != null ? cumulItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView and its holder when given, otherwise inflates a new row and caches its
     * child views in the row's tag. Because rows are recycled, each view's visibility, the
     * background and the tag container are reset below before this item's state is applied;
     * skipping a reset would carry badges or overlays over from the item the row showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // This fresh holder is kept only for a newly inflated row; a recycled row swaps it for the
        // one stored in its tag.
        FlowListViewHolder holder = new FlowListViewHolder();
        if (convertView == null) {
            view = inflater.inflate(R.layout.zt_layout_flowpkg_item, null);
            holder.rlBg = (RelativeLayout) view.findViewById(R.id.mypkg_item_bg);
            holder.tvName = (TextView) view.findViewById(R.id.mypkg_taocan_name);
            holder.isnew = (TextView) view.findViewById(R.id.mypkg_isnew);
            holder.tvType = (TextView) view.findViewById(R.id.mypkg_taocan_type);
            holder.tvRestSize = (TextView) view.findViewById(R.id.mypkg_flow_rest);
            holder.tvTotalSize = (TextView) view.findViewById(R.id.mypkg_flow_total);
            holder.pb = (ProgressBar) view.findViewById(R.id.mypkg_flow_progress);
            holder.bottomTagContainer = (LinearLayout) view.findViewById(R.id.mypkg_tags_bottom);
            holder.ivCenterTag = (ImageView) view.findViewById(R.id.mypkg_center_tag);
            holder.ivTopRight = (ImageView) view.findViewById(R.id.mypkg_top_right);
            holder.mUpShiftContainer = (LinearLayout) view
                    .findViewById(R.id.mUpShiftContainer);
            holder.mUpShiftTv = (TextView) view
                    .findViewById(R.id.mUpShiftTv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (FlowListViewHolder) view.getTag();
        }

        final CumulPkgItem mealBean = (CumulPkgItem) getItem(position);
        // getItem returns null only when cumulItems is null, and then the row is returned unbound.
        if (mealBean == null) {
            return view;
        }
        holder.rlBg.setBackgroundColor(Color.WHITE);// 默认是白底，
        // 如果满足特殊情况，就会变背景
        String offername = "";
        if (!FunctionUtil.isEmpty(mealBean.getOffer_name())) {
            offername = FunctionUtil.ToDBC(mealBean.getOffer_name());
        }

        // For a master package a marker is appended, and the span runs from the end of the offer
        // name to the end of the combined string, so only the marker gets the master color. When
        // the offer name is empty the access name is shown instead, without the marker.
        if (mealBean.getIsMaster() == 1) {
            String tmp = FunctionUtil.ToDBC(offername + "（主套餐）");
            int start = offername.length();
            int end = tmp.length();
            SpannableString sp = new SpannableString(tmp);
            sp.setSpan(new ForegroundColorSpan(mContext.getResources()
                            .getColor(R.color.mypkg_text_color_master)), start, end,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.tvName.setText(FunctionUtil.isEmpty(offername) ? mealBean
                    .getAccu_name() : sp);
        } else {
            holder.tvName.setText(FunctionUtil.isEmpty(offername) ? mealBean
                    .getAccu_name() : offername);
        }
        holder.isnew.setVisibility(View.GONE);
        holder.tvType.setText(mealBean.getAccu_name());
        holder.tvType.setVisibility(View.GONE);
        holder.tvRestSize.setText("剩余:"
                + FunctionUtil.formatDouble2f(mealBean.getCumul_left())
                + mealBean.getUnit_time());
        holder.tvTotalSize.setText("总量:"
                + FunctionUtil.formatDouble2f(mealBean.getCumul_total())
                + mealBean.getUnit_time());

        // Remaining share as a whole percent, truncated by the cast: 250 left of 1000 gives 25.
        int restPer = (int) (mealBean.getCumul_left() * 100 / mealBean
                .getCumul_total());
        holder.pb.setProgress(restPer);

        ArrayList<CumulPkgTag> flowTagList = mealBean.getFlowTagList();

        holder.ivTopRight.setVisibility(View.INVISIBLE);

        holder.bottomTagContainer.removeAllViews();
        boolean isTimeOut = false;

        holder.ivCenterTag.setVisibility(View.GONE);

        // Type 1 shows a red rounded badge on isnew, type 2 picks a top-right image by its name,
        // and type 3 adds a bottom text chip whose click toasts the tag's memo; other types are
        // ignored. A later type 1 or 2 tag overwrites an earlier one on the same view.
        if (flowTagList != null) {
            for (CumulPkgTag pkgTag : flowTagList) {
                switch (pkgTag.type) {
                    case 1: {
                        String showStr = " " + pkgTag.name + " ";
                        holder.isnew.setVisibility(View.VISIBLE);
                        createBadger(showStr, holder.isnew);

                    }
                    break;
                    case 2: {
                        if ("赠".equals(pkgTag.name)) {
                            holder.ivTopRight.setImageResource(R.drawable.fc_tag_zeng);
                            holder.ivTopRight.setVisibility(View.VISIBLE);
                        } else if ("红包".equals(pkgTag.name)) {
                            holder.ivTopRight.setImageResource(R.drawable.fc_tag_redpkt);
                            holder.ivTopRight.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                    case 3: {
                        // 底部添加类型
                        if (pkgTag.name != null
                                && pkgTag.name.contains("过期")) {
                            // A type 3 tag whose name contains the expiry word marks the package
                            // as expired, which later sets the gray background and the timeout
                            // overlay.
                            isTimeOut = true;
                        }

                        MyTextView textView = new MyTextView(mContext);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        textView.setPadding(DensityUtil.dip2px(mContext, 2),
                                0, DensityUtil.dip2px(mContext, 2), 0);
                        params.rightMargin = DensityUtil.dip2px(mContext, 5);
                        textView.setText(pkgTag.name);
                        textView.setTextSize(12);
                        textView.setTextColor(mContext.getResources()
                                .getColor(R.color.mypkg_text_color_content));

                        textView.setClickable(true);
                        textView.setOnClickListener(this, pkgTag.memo);

                        Drawable flag = mContext.getResources().getDrawable(
                                R.drawable.zt_monitor_text_bg);
                        // Fixed pixel bounds are set because setCompoundDrawables draws a drawable
                        // only within bounds it already has.
                        flag.setBounds(0, 0, 20, 20);
                        textView.setCompoundDrawables(flag, null, null, null);
                        textView.setCompoundDrawablePadding(10);
                        holder.bottomTagContainer.addView(textView, params);

                    }
                    break;
                }

            }
        }

        // flag1 equal to 1 adds a carry-over chip styled like the type 3 tags but with no click
        // listener, so tapping it shows nothing.
        if (mealBean.getFlag1() == 1) {
            MyTextView textView = new MyTextView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setPadding(DensityUtil.dip2px(mContext, 2), 0, DensityUtil.dip2px(mContext, 2), 0);
            params.rightMargin = DensityUtil.dip2px(mContext, 5);
            textView.setText("上月结转流量");
            textView.setTextSize(12);
            textView.setTextColor(mContext.getResources().getColor(
                    R.color.mypkg_text_color_content));
            Drawable flag = mContext.getResources()
                    .getDrawable(R.drawable.zt_monitor_text_bg);
            flag.setBounds(0, 0, 20, 20);
            textView.setCompoundDrawables(flag, null, null, null);
            textView.setCompoundDrawablePadding(10);
            holder.bottomTagContainer.addView(textView, params);
        }

        // The four overlay checks run in order and each overwrites the one before, so the last
        // true condition wins: expired beats used up, used up beats roaming, roaming beats
        // off-peak. The letter stored as the view's tag tells the click listener which case is
        // shown.
        if (isNigntNow() && mealBean.getRangeType() == 3) {
            // 1 日间 2 省内漫游 3 闲时
            holder.rlBg.setBackgroundColor(0xffd9d9d9);
            holder.ivCenterTag.setVisibility(View.VISIBLE);
            holder.ivCenterTag.setImageResource(R.drawable.fc_pkgtag_locked_night);
            holder.ivCenterTag.setTag("N");
        }

        // 省内漫游
        if (isPhoneRoamingNow() && mealBean.getRangeType() == 2) {
            // 1 日间 2 省内漫游 3 闲时
            holder.rlBg.setBackgroundColor(0xffd9d9d9);
            holder.ivCenterTag.setVisibility(View.VISIBLE);
            holder.ivCenterTag.setImageResource(R.drawable.fc_pkgtag_locked_roaming);
            holder.ivCenterTag.setTag("R");
        }

        if (mealBean.getCumul_left() <= 0) {
            holder.rlBg.setBackgroundColor(0xffd9d9d9);
            holder.ivCenterTag.setVisibility(View.VISIBLE);
            holder.ivCenterTag.setImageResource(R.drawable.fc_pkgtag_usedout);
            holder.ivCenterTag.setTag("U");
        }

        if (isTimeOut) {
            holder.rlBg.setBackgroundColor(0xffd9d9d9);
            holder.ivCenterTag.setVisibility(View.VISIBLE);
            holder.ivCenterTag.setImageResource(R.drawable.fc_pkgtag_timeout);
            holder.ivCenterTag.setTag("O");
        }

        // Only the off-peak and roaming overlays explain themselves with a toast; the U and O
        // tags, or no tag, do nothing.
        holder.ivCenterTag.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Object object = v.getTag();
                if (object != null) {
                    String tagStr = (String) object;
                    if ("N".equals(tagStr)) {
                        showToast("闲时流量只能在固定时间段使用");
                    } else if ("R".equals(tagStr)) {
                        showToast("当前处于漫游中，省内流量不可用");
                    }
                }

            }
        });

        // 这里添加，下面布局
        if (mealBean.getUpShiftProductList() != null
                && mealBean.getUpShiftProductList().size() > 0) {
            // The upgrade row shows only when the item has a non-empty upgrade product list, and
            // its click hands that list to upShift.
            holder.mUpShiftContainer.setVisibility(View.VISIBLE);
            holder.mUpShiftTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    upShift(mealBean.getUpShiftProductList());
                }
            });
        } else {
            holder.mUpShiftContainer.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById on each bind.
     */
    static class FlowListViewHolder {
        RelativeLayout rlBg;
        TextView tvName;
        TextView isnew;
        TextView tvType;
        ProgressBar pb;
        TextView tvRestSize;
        TextView tvTotalSize;

        LinearLayout bottomTagContainer;
        ImageView ivCenterTag;
        ImageView ivTopRight;

        LinearLayout mUpShiftContainer;
        TextView mUpShiftTv;
    }

    private static final int DEFAULT_BADGER_TEXT_SIZE = 16;

    /**
     * The content arrives already padded by one space on each side and gains two more here, so a
     * tag named X shows as three spaces, X, three spaces on a red rounded background.
     */
    private void createBadger(String content, TextView view) {
        view.setBackgroundDrawable(getDefaultBackground());
        view.setText("  " + content + "  ");
        view.setTextSize(DEFAULT_BADGER_TEXT_SIZE);
    }

    /**
     * Builds a new drawable on each call, with all eight corner radii set to 10dp in pixels and a
     * red fill.
     */
    private ShapeDrawable getDefaultBackground() {
        int r = dipToPixels(10);
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};

        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(0xfffb4a4a);
        return drawable;
    }

    /**
     * Converts with the display density and truncates: at density 3.0, 10dp gives 30px.
     */
    private int dipToPixels(int dip) {
        Resources r = mContext.getResources();
        float px =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
        return (int) px;
    }

    private void showToast(String info) {
        Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * Text view that keeps a tip string set together with its click listener, so the adapter's
     * shared onClick can toast a message per tag.
     */
    class MyTextView extends AppCompatTextView {

        public String tip;

        public MyTextView(Context context) {
            super(context);
        }


        public MyTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }


        public MyTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }


        /**
         * Registers the listener and stores tip in one step; the plain setOnClickListener leaves
         * tip unchanged.
         */
        public void setOnClickListener(OnClickListener l, String tip) {
            super.setOnClickListener(l);
            this.tip = tip;
        }

    }

    /**
     * Casts the clicked view to MyTextView, so this listener must be registered only on MyTextView
     * instances, as the bottom tags are.
     */
    @Override
    public void onClick(View v) {
        MyTextView textView = (MyTextView) v;
        showToast(textView.tip);
    }

    /**
     * Returns a white row 150 pixels high showing the locked total, or null when nothing is locked
     * now; call it after setData, since the sum reads the current items.
     */
    public View createHeaderView() {
        double lockTotalFlow = getLockTotalFlow();
        if (lockTotalFlow > 0) {
            LinearLayout.LayoutParams llp_Center = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            TextView textView = new TextView(mContext);
            textView.setLayoutParams(llp_Center);
            textView.setText("锁定流量：" + FunctionUtil.formatDouble2f(lockTotalFlow) + "MB");
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextColor(mContext.getResources().getColor(R.color.common_color_primary));

            LinearLayout lhx = new LinearLayout(mContext);
            lhx.setBackgroundResource(R.color.white);
            lhx.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, 150));
            lhx.setGravity(Gravity.CENTER);
            lhx.setOrientation(LinearLayout.HORIZONTAL);

            lhx.addView(textView);
            return lhx;
        }
        return null;
    }

    /**
     * Sums cumul_left over items that are not expired, counting off-peak items only in the night
     * window and roaming items only while roaming. Expiry uses the same rule as getView: a type 3
     * tag whose name contains the expiry word. Example: at 23:00, two off-peak items with 100 and
     * 50 left plus an expired one give 150.
     */
    private double getLockTotalFlow() {
        double lockTotal = 0;
        List<CumulPkgItem> cumulFlowList = new ArrayList<CumulPkgItem>();
        if (cumulItems != null && cumulItems.size() > 0) {
            for (CumulPkgItem cumulPkgItem : cumulItems) {
                ArrayList<CumulPkgTag> flowTagList = cumulPkgItem.getFlowTagList();
                boolean isOuttime = false;
                if (flowTagList != null && flowTagList.size() > 0) {
                    for (CumulPkgTag pkgTag : flowTagList) {
                        if (pkgTag.name != null
                                && pkgTag.name.contains("过期")
                                && pkgTag.type == 3) {
                            isOuttime = true;
                            break;
                        }
                    }
                }
                if (!isOuttime) {//未过期所有的流量包
                    cumulFlowList.add(cumulPkgItem);
                }
            }
        }

        for (CumulPkgItem item : cumulFlowList) {
            // 多个锁定的流量包时，锁定流量总数为各包剩余之和
            if (isNigntNow() && item.getRangeType() == 3 && item.getCumul_left() > 0) {//当前闲时
                lockTotal += item.getCumul_left();
            }
            if (isPhoneRoamingNow() && item.getRangeType() == 2 && item.getCumul_left() > 0) {//当前漫游
                lockTotal += item.getCumul_left();
            }
        }

        return lockTotal;
    }

    /**
     * A zero time counts as not night. Otherwise hour 22 counts only after minute 50, hours 23
     * through 7 always count, and hour 8 counts only before minute 10, so the window runs from
     * 22:51 to 08:09. Example: 22:55 and 08:05 are night, 22:30 and 08:30 are not. Time reads the
     * hour in the device's default time zone.
     */
    private boolean isNight(long time) {
        if (time == 0) {
            return false;
        }
        Time t = new Time();
        t.set(time);
        int hour = t.hour;
        int minute = t.minute;
        if (hour >= (minute > 50 ? 22 : 23)
                || hour <= (minute < 10 ? 8 : 7)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isNigntNow() {
        return isNight(System.currentTimeMillis());
    }

    /**
     * Returns false here, so the roaming branches in setData, getView and getLockTotalFlow take
     * effect only in a subclass that overrides it.
     */
    public boolean isPhoneRoamingNow() {
        return false;
    }
    /**
     * Receives the item's upgrade product list when the upgrade text is tapped; here it does
     * nothing, leaving the action to subclasses.
     */
    public void upShift(ArrayList<ProductModel> data){
        return;
    }



}
