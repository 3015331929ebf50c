/*
 * Shows product offers as square cells. The constructor sizes every cell from the screen width.
 * getView fills each recycled row from the ProductModel at that position: a hot badge, region and
 * pay-type text from ProductFilter, the data size in G or M, a charge icon chosen by flow type,
 * and the fee. setData replaces the contents of the list the adapter holds and refreshes.
 */
package com.mivatec.fclib.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.fclib.model.ProductFilter;
import com.ry.zt.product.bean.ProductModel;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter {
    private Context         mContext;
    /**
     * Replaced by the caller's list in the constructor; setData then changes this same list, so
     * the caller's list changes too.
     */
    private List<ProductModel> productModels = new ArrayList<>();
    private int cellWidth = 720;


    public ProductAdapter(Context context, List<ProductModel> productModels){
        this.mContext = context;
        this.productModels=productModels;
        // The cell side is half of (eight elevenths of the screen width minus 38dp). On a 1080 px
        // screen where 38dp is 114 px, 1080*8/11 is 785, less 114 is 671, and halving gives 335 in
        // integer math.
        int width = UIUtil.getScreenWidth(mContext)*8/11-DensityUtil.dip2px(mContext, 38.0F);
        cellWidth = width/2;
    }

    public void setData(List<ProductModel> data){
        // Copying first keeps this working when data is the adapter's own list, which clear would
        // otherwise empty before addAll reads it.
        List<ProductModel> copy = new ArrayList<>(data);
        this.productModels.clear();
        this.productModels.addAll(copy);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return productModels.size();
    }

    @Override
    public ProductModel getItem(int position) {
        return productModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zt_adapter_product_item, null);
            holder = new ViewHolder();
            holder.productLY = (LinearLayout) convertView.findViewById(R.id.productLY);
            holder.hotIV = (ImageView) convertView.findViewById(R.id.hotIV);
            holder.scopeTV= (TextView) convertView.findViewById(R.id.scopeTV);
            holder.flowSizeTV= (TextView) convertView.findViewById(R.id.flowSizeTV);
            holder.dashLine = (LinearLayout) convertView.findViewById(R.id.dashLine);
            holder.paymentMethodTV = (TextView) convertView.findViewById(R.id.paymentMethodTV);
            holder.priceTV = (TextView) convertView.findViewById(R.id.priceTV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Applied on every bind, forcing each cell to a cellWidth square whatever size the layout
        // gave it.
        LinearLayout.LayoutParams loutParams = (LinearLayout.LayoutParams) holder.productLY.getLayoutParams();
        loutParams.width = cellWidth;
        loutParams.height = cellWidth;
        holder.productLY.setLayoutParams(loutParams);
        ProductModel productModel=productModels.get(position);
        if(productModel.isHot()){//热销
            holder.hotIV.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the badge's space, so cells line up whether or not
            // they are hot.
            holder.hotIV.setVisibility(View.INVISIBLE);
        }
        holder.scopeTV.setText(ProductFilter.getInstance().getProductRegion(productModel));
        int size=productModel.getFlowSize();
        // Sizes that are whole multiples of 1024 show in G, so 2048 gives "2G". Others, such as
        // 500, go through FunctionUtil.formatDouble2f with an M suffix. A size of 0 passes this
        // test and shows "0G".
        if(size%1024==0){
            holder.flowSizeTV.setText(size/1024+"G");
        }else{
            holder.flowSizeTV.setText(FunctionUtil.formatDouble2f(size)+"M");
        }
        holder.paymentMethodTV.setText(ProductFilter.getInstance().getProductPayType(productModel));
        Drawable chargeIcon ;
        if("PREVIOUS".equals(productModel.getFlowType())){//预存
            chargeIcon=mContext.getResources().getDrawable(R.drawable.zt_iv_tel_charge);
        }else{
            chargeIcon=mContext.getResources().getDrawable(R.drawable.zt_iv_online_charge);
        }
        // setCompoundDrawables uses the drawable's bounds as they are, so they are set here to the
        // icon's minimum size.
        chargeIcon.setBounds(0,0,chargeIcon.getMinimumWidth(),chargeIcon.getMinimumHeight());
        holder.paymentMethodTV.setCompoundDrawables(chargeIcon,null,null,null);
        holder.priceTV.setText(productModel.getFee()+"");
        return convertView;
    }

    private class ViewHolder {
        private   LinearLayout productLY;
        private   ImageView hotIV;
        private   TextView scopeTV;
        private   TextView flowSizeTV;
        private   LinearLayout dashLine;
        private   TextView paymentMethodTV;
        private   TextView priceTV;
    }
}
