/*
 * Feeds a list of payment types to an AdapterView. replaceAll swaps in a whole new list and tells
 * the view to redraw. getView then inflates or reuses one row per item, showing the type's name
 * and an icon chosen from its key. Recycled rows keep their child views in a ViewHolder stored as
 * the row's tag.
 */
package com.mivatec.paylib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivatec.paylib.bean.PayType;

import java.util.ArrayList;
import java.util.List;

public class PayListAdapter extends BaseAdapter {
	
	/**
	 * The adapter's own list: replaceAll copies entries into it, so adding to or removing from the
	 * caller's list later does not change the rows.
	 */
	private final List<PayType> mPayTypes = new ArrayList<PayType>();

	public PayListAdapter() {

	}
	
	public void replaceAll(List<PayType> list){
		// A null list keeps the current rows and sends no change notice, while an empty list
		// clears every row.
		if( list==null )
			return;
		mPayTypes.clear();
		this.mPayTypes.addAll(list);
		
		notifyDataSetChanged();
	}
	
	public int getCount() {
		
		return mPayTypes.size();
	}

	public Object getItem(int position) {
		
		return mPayTypes.get(position);
	}

	public long getItemId(int position) {
		
		// The position doubles as the id, so ids shift whenever replaceAll reorders or resizes the
		// list.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// holder is attached via setTag for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
		
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
	        convertView =inflater.inflate(R.layout.payadapter_item, null);
	        holder.icon = (ImageView) convertView.findViewById(R.id.icon);
	        holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		PayType data=(PayType) getItem(position);
		holder.tvName.setText(data.getPayName());
		// Keys match ignoring case, so "AliPay" gets the alipay icon; any unmatched key falls back
		// to the same icon as "cyber".
		if(data.getPayKey().equalsIgnoreCase("alipay")){
			holder.icon.setImageResource(R.drawable.alipay);
		}else if(data.getPayKey().equalsIgnoreCase("wxpay")){
			holder.icon.setImageResource(R.drawable.wechat);
		}else if(data.getPayKey().equalsIgnoreCase("cyber")){
			holder.icon.setImageResource(R.drawable.unicom);
		}else if(data.getPayKey().equalsIgnoreCase("qpay")){
			holder.icon.setImageResource(R.drawable.pay_qq);
		}else {
			holder.icon.setImageResource(R.drawable.unicom);
		}
		
		return convertView;
	}

	public final class ViewHolder {
		public ImageView icon;
		public TextView tvName;
	}
}
