/*
 * Binds a list of ProductModel items to rows in a list view. Each new row is inflated once, and
 * its child views are cached in a ViewHolder stored as the row's tag. getView converts each
 * product into row text: flow size in GB or MB, or an unlimited label, then a payment-type remark,
 * the price with an optional struck-through original price and discount figure, a hot badge and
 * background, and two coupon lines. setData swaps the backing list and triggers a redraw. getCount
 * and getItem treat a null list as empty.
 */
package com.ry.zt.charge;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.fclib.R;
import com.mivatec.fclib.model.ProductFilter;
import com.ry.zt.product.bean.ProductModel;

import java.util.List;

public class ChargeListAdapter extends BaseAdapter {

    /**
     * Stays null until setData is called. Until then getCount returns 0 and getItem returns null,
     * so no row is built.
     */
    List<ProductModel> data = null;
    LayoutInflater mInflater;
    Context mContext;

    public ChargeListAdapter(Context context, LayoutInflater inflater) {
        mInflater = inflater;
        mContext = context;
    }

    /**
     * Keeps the caller's list reference rather than a copy. Later changes to that list only show
     * after another notifyDataSetChanged.
     */
    public void setData(List<ProductModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<ProductModel> getData() {
        return data;
    }

    @Override
    public int getCount() {
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    @Override
    public ProductModel getItem(int position) {
        if (data != null) {
            return data.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a missing convertView is inflated. A recycled row reuses the holder from its tag,
        // so every field below is set in both branches to clear state left by the previous item.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.zt_item_product_charge, parent,
                    false);
            holder.tvflowSize = (TextView) convertView
                    .findViewById(R.id.tv_flow_size);
            holder.tvPkgRegin = (TextView) convertView
                    .findViewById(R.id.tv_pkg_regin);
            holder.ivflag = (TextView) convertView
                    .findViewById(R.id.iv_flag);
            holder.ivflagHot = (ImageView) convertView.findViewById(R.id.iv_flag_hot);
            holder.tvPkgName = (TextView) convertView
                    .findViewById(R.id.tv_pkg_name);
            holder.tvPkgExtinfo = (TextView) convertView
                    .findViewById(R.id.tv_pkg_extInfo);
            holder.tvPkgPrice = (TextView) convertView
                    .findViewById(R.id.tv_pkg_price);
            holder.layLeft = (LinearLayout) convertView.findViewById(R.id.layLeft);
            holder.oldPrice = (TextView) convertView
                    .findViewById(R.id.tv_old_price);

            holder.availableCouponTV = (TextView) convertView.findViewById(R.id.availableCouponTV);
            holder.giveCouponTV = (TextView) convertView.findViewById(R.id.giveCouponTV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductModel pm = getItem(position);
        int flowSize = pm.getFlowSize();
        // Reset to 20sp on every bind because the unlimited branch shrinks the text to 17sp, and a
        // recycled row would otherwise keep that size.
        holder.tvflowSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        // A size that divides evenly by 1024 is shown in GB, otherwise in MB. For example, 2048
        // becomes "2" with "GB", while 500 becomes the two-decimal form of 500 with "MB". A size
        // of 0 also takes the GB branch and shows "0".
        if (flowSize % 1024 == 0) {
            holder.tvflowSize.setText(FunctionUtil.relativeSizeSpannableString(""
                    + (flowSize / 1024), "GB", 0.5f));
        } else {
            holder.tvflowSize.setText(FunctionUtil.relativeSizeSpannableString(
                    FunctionUtil.formatDouble2f(flowSize), "MB", 0.5f));
        }

        String noLimit = pm.getNoLimit();
        // A noLimit value of "1" overwrites the size text set above with the unlimited label.
        if (!TextUtils.isEmpty(noLimit) && "1".equalsIgnoreCase(noLimit)) {
            holder.tvflowSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            holder.tvflowSize.setText("不限流量");
        }
        // product_name
        holder.tvPkgName.setText(pm.getDisplayName());
        // The remark starts as the payment type chosen by ProductFilter.isPrevOrder. It is cleared
        // when the flow type is null, which later hides the remark.
        String extInfo = "";
        if (ProductFilter.isPrevOrder(pm)) {
            extInfo = "话费支付";
        } else {
            extInfo = "在线支付";
        }
        if (pm.getFlowType() == null) {
            extInfo = "";
        }
        holder.tvPkgRegin
                .setText(!FunctionUtil.isEmpty(pm.getRegionTypeTmp()) ? pm.getRegionTypeTmp() + "流量" : "");
        // product_remark
        holder.tvPkgExtinfo.setVisibility(View.VISIBLE);
        // A non-empty special tip takes precedence. Otherwise the payment type is shown, with
        // typeDesc appended unless it is empty or the literal string "null". With no payment type,
        // the view is made INVISIBLE, so it still keeps its space.
        if (FunctionUtil.isEmpty(pm.getSpecialTip())) {
            if (!TextUtils.isEmpty(extInfo)) {
                if (!TextUtils.isEmpty(pm.getTypeDesc()) && !"null".equals(pm.getTypeDesc())) {
                    extInfo += " , " + pm.getTypeDesc();
                }
                holder.tvPkgExtinfo.setText(extInfo);
            } else {
                holder.tvPkgExtinfo.setVisibility(View.INVISIBLE);
            }

        } else {
            holder.tvPkgExtinfo.setText(pm.getSpecialTip());
        }
        holder.tvPkgPrice.setText(FunctionUtil.relativeSizeSpannableString("￥", FunctionUtil.formatDouble2f(pm.getFee()), 1.5f));
        // The original price and discount appear only when both fees are present, the old fee is
        // positive and exceeds the current fee. For example, fee 8 and old fee 10 give 8 / 10 * 10
        // = 8, which is formatted to one digit and followed by "折".
        if (pm.getOldFee() != null && pm.getFee() != null && pm.getOldFee() > 0.0 && pm.getOldFee() > pm.getFee()) {
            holder.oldPrice.setVisibility(View.VISIBLE);
            // The strike-through flag is ORed into the paint's existing flags rather than
            // replacing them.
            holder.oldPrice.getPaint().setFlags(holder.oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.oldPrice.setText(" 原价￥" + FunctionUtil.formatDouble2f(pm.getOldFee()) + " ");
            holder.ivflag.setVisibility(View.VISIBLE);
            holder.ivflag.setText((FunctionUtil.formatDoubleBit(pm.getFee()
                    / pm.getOldFee() * 10, 1) + "折"));


        } else {
            holder.ivflag.setVisibility(View.GONE);
            holder.oldPrice.setVisibility(View.GONE);
        }

        // The hot flag drives two things: the badge visibility here and the red or blue background
        // below.
        if (pm.isHot()) {
            holder.ivflagHot
                    .setVisibility(View.VISIBLE);
        } else {
            holder.ivflagHot
                    .setVisibility(View.GONE);
        }
        if (pm.isHot()) {
            holder.layLeft.setBackgroundResource(R.drawable.zt_round_red_bg);
        } else {
            holder.layLeft.setBackgroundResource(R.drawable.zt_round_blue_bg);
        }

        //可使用的优惠券
        if (pm.getAvailableCouponDes() != null && !"null".equals(pm.getAvailableCouponDes()) && !TextUtils.isEmpty(pm.getAvailableCouponDes())){
            holder.availableCouponTV.setText(pm.getAvailableCouponDes());
            holder.availableCouponTV.setVisibility(View.VISIBLE);
        } else {
            holder.availableCouponTV.setVisibility(View.GONE);
        }
        //赠送的优惠券
        if (pm.getGiveCouponDes() != null && !"null".equals(pm.getGiveCouponDes()) && !TextUtils.isEmpty(pm.getGiveCouponDes())){
            holder.giveCouponTV.setText(pm.getGiveCouponDes());
            holder.giveCouponTV.setVisibility(View.VISIBLE);
        } else {
            holder.giveCouponTV.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the views found once per inflated row, so findViewById is not repeated on each bind.
     */
    class ViewHolder {
        TextView tvflowSize;
        TextView tvPkgName;
        TextView tvPkgRegin;
        TextView ivflag;
        ImageView ivflagHot;
        LinearLayout layLeft;
        TextView tvPkgExtinfo;
        TextView oldPrice;
        TextView tvPkgPrice;
        TextView availableCouponTV;
        TextView giveCouponTV;
    }

}
