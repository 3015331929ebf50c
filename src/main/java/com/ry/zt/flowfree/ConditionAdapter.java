/*
 * Supplies rows for a single-choice list of condition labels: each row shows one string with a
 * checked or unchecked icon, and the checked row is the index given at construction. Rows are
 * recycled through a holder kept in the view tag.
 */
package com.ry.zt.flowfree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivatec.wxcs.R;

import java.util.ArrayList;

public class ConditionAdapter extends BaseAdapter {
	/**
	 * Index of the row drawn as checked. It is fixed when the adapter is built, so moving the mark
	 * needs a new adapter.
	 */
	int selectPosition;
	private Context context;
	private ArrayList<String> conditionsArrayList = new ArrayList<String>();
	
	public ConditionAdapter(Context context, ArrayList<String> conditionsArrayList, int selectPosition) {
		this.context = context;
		this.conditionsArrayList=conditionsArrayList;
		this.selectPosition=selectPosition;
	}

	@Override
	public int getCount() {
		return conditionsArrayList.size();
	}

	@Override
	public String getItem(int position) {
		return conditionsArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its holder in the tag, so inflation and view lookups
		// happen only for new rows.
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.free_condition_item, null);
			viewHolder = new ViewHolder();
			viewHolder.conditionTV = (TextView) contentView.findViewById(R.id.conditionTV);
			viewHolder.checkIV = (ImageView) contentView.findViewById(R.id.checkIV);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		if (selectPosition == position) {
			viewHolder.checkIV.setBackgroundResource(R.drawable.ic_checked);
		} else {
			viewHolder.checkIV.setBackgroundResource(R.drawable.ic_not_checked);
		}
		viewHolder.conditionTV.setText(conditionsArrayList.get(position));
		return contentView;
	}
	
	private class ViewHolder {
		private TextView conditionTV;
		private ImageView checkIV;
	}

}
