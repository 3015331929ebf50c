/*
 * Shows a titled, single-column list of MonitorSelectBean entries, marks the entry whose code
 * equals the current selection, and records the code and name of the tapped entry before closing.
 * The constructor copies the list and the initial selection code, and onCreate builds the views
 * and sizes the list to fit at most five rows. The inner adapter reads selectIndex from the dialog
 * to pick each row's icon. While drawing the matching row it also fills selectName, so
 * getSelectName can return a name before any tap.
 */
package com.ry.zt.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivatec.fclib.R;
import com.ry.zt.widget.bean.MonitorSelectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：单列列表选项框
 */
public class MonitorSelectDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener{
	private TextView title;
	private Button cancle;
	private ListView listView;
	private Context mcontext;
	private String mtitle;
	private ListAdapter adapter;
	private List<MonitorSelectBean> listBean = new ArrayList<MonitorSelectBean>();

	/**
	 * Holds an entry code, not a list position, and must not be null because getView calls equals
	 * on it.
	 */
	private String selectIndex = "";
	private String selectName = "";

	/**
	 * The entries are copied into listBean, so later changes to the caller's list are not shown,
	 * and a null list gives an empty dialog.
	 */
	public MonitorSelectDialog(Context context,List<MonitorSelectBean> bean,String title,String selectIndex) {
		super(context,R.style.commonDialog);
		if (bean != null) {
			listBean.addAll(bean);
		}
		mcontext = context;
		mtitle = title;
		this.selectIndex = selectIndex;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_layout_monitor_select_dialog);
		setCanceledOnTouchOutside(true);//设置窗口外可点击
		initView();
	}

	private void initView() {
		title = (TextView)findViewById(R.id.monitorselectdialog_title);
		title.setText(mtitle);
		cancle = (Button)findViewById(R.id.monitorselectdialog_cancle);
		cancle.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.monitorselectdialog_list);
		adapter = new ListAdapter();
		adapter.setData(listBean);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		//获取listView高度
	    int totalHeight = 0;
	    // Only rows 0 to 4 are measured, because the break runs right after row 4 is added (i >
	    // 3). For example, with count 8, five row heights plus four dividers give the list height,
	    // and the rest scroll.
	    int count = adapter.getCount();
	    for (int i = 0; i < count; i++) {   
        	View listItem = adapter.getView(i, null, listView);   
            listItem.measure(0, 0);   
            totalHeight += listItem.getMeasuredHeight();  
            
            if(i>3){
            	break;
            }
        } 
       
        // The cast assumes the list's parent supplies MarginLayoutParams.
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        // 减1是为了移除最后一个分割线 
        params.height = totalHeight + (listView.getDividerHeight() * (Math.min(count, 5) - 1));  
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        listView.setLayoutParams(params);  
	}

	/**
	 * 对展示list内容进行调整
	 * @param bean
	 */
	public void setlistBean(List<MonitorSelectBean> bean) {
		// adapter is null until initView runs, so this must be called after the dialog has been
		// created. The list height is not measured again for the new entries.
		listBean.clear();
		if(bean != null){
			listBean.addAll(bean);
		}
		adapter.setData(listBean);;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.monitorselectdialog_cancle) {
			dismiss();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes listBean, which holds the same entries as the adapter's copy.
		MonitorSelectBean bean = listBean.get(position); 
		selectIndex = bean.code;
		selectName = bean.name;
		dismiss();
	}
	
	/**
	 * Refreshing first makes each row's icon match the current selectIndex. Any exception from
	 * show is ignored, and the dialog then just does not appear.
	 */
	public void showDialog() {
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
		try {
			show();
		} catch (Exception e) {
			
		}
	}

	class ListAdapter extends BaseAdapter{

		private List<MonitorSelectBean> data = new ArrayList<MonitorSelectBean>();
		/**
		 * Copies the list, so the adapter never shares the dialog's own list.
		 */
		public void setData(List<MonitorSelectBean> list) {
			data.clear();
			if(list != null && list.size() > 0){
				data.addAll(list);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder = null;
			if (convertView == null) {
				convertView = View.inflate(mcontext,R.layout.zt_layout_monitor_select_dialog_item, null);
				viewholder = new ViewHolder();
				
				viewholder.itemText = (TextView) convertView.findViewById(R.id.monitoroperator_adapter_item_text);
				viewholder.itemImg = (ImageView) convertView.findViewById(R.id.monitoroperator_adapter_item_img);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			
			MonitorSelectBean bean = data.get(position);
			viewholder.itemText.setText(bean.name);
			// Drawing the selected row also sets selectName, which keeps the name in step with an
			// initial selection code.
			if(selectIndex.equals(bean.code)){
				viewholder.itemImg.setImageResource(R.drawable.fc_cbox_set_selected);
				selectName = bean.name;
			}else{
				viewholder.itemImg.setImageResource(R.drawable.fc_cbox_set_unselected);
			}
			
			return convertView;
		}
		
		class ViewHolder{
			TextView itemText;
			ImageView itemImg;
		}
	}
	
	/**
	 * Returns the code of the tapped entry, or the code passed to the constructor if no entry was
	 * tapped.
	 */
	public String getSelectIndex() {
		return selectIndex;
	}
	
	public String getSelectName() {
		return selectName;
	}
}
