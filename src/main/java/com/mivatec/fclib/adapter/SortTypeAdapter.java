/*
 * Supplies the category tiles for product lists. Five fixed SortTypeModel tiles exist. resetType
 * rebuilds the shown list from a product list, so only categories present among the products
 * appear, with "全部" always last. getView draws each tile as a square three elevenths of the screen
 * width wide and marks the tile at selectPosition as selected.
 */
package com.mivatec.fclib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.fclib.model.SortTypeModel;
import com.ry.zt.product.bean.ProductModel;

import java.util.ArrayList;
import java.util.List;

public class SortTypeAdapter extends BaseAdapter {
    private int cellWidth = 720;
    /**
     * An index into the current list, not a tile; after resetType changes the list, the same index
     * can point at a different tile.
     */
    private int selectPosition=0;
    private Context context;
    private  List<SortTypeModel> sortTypeModels=new ArrayList<>();
    /**
     * The five tiles are created once and reused, so each rebuild adds the same objects back.
     */
    SortTypeModel sortTypeModelRecommend = new SortTypeModel(R.drawable.zt_adapter_sorttype_recommend_bg, "推荐包",8);
    SortTypeModel sortTypeModelAdd = new SortTypeModel(R.drawable.zt_adapter_sorttype_add_bg, "加餐包",0);
    SortTypeModel sortTypeModelMonth = new SortTypeModel(R.drawable.zt_adapter_sorttype_month_bg, "包月包",2);
    SortTypeModel sortTypeModelIdle= new SortTypeModel(R.drawable.zt_adapter_sorttype_idle_bg, "闲时包",1);
    SortTypeModel sortTypeModelAll = new SortTypeModel(R.drawable.zt_adapter_sorttype_all_bg, "全部",9);

    public SortTypeAdapter(Context context){
        this.context=context;
        int width = UIUtil.getScreenWidth(context);

        // For example, 1080 px gives 3240/11 = 294 in integer math.
        cellWidth = width*3/11;
        // Until resetType is called, all five tiles show, in this order.
        sortTypeModels.add(sortTypeModelRecommend);
        sortTypeModels.add(sortTypeModelAdd);
        sortTypeModels.add(sortTypeModelMonth);
        sortTypeModels.add(sortTypeModelIdle);
        sortTypeModels.add(sortTypeModelAll);
    }

    /**
     * Redraws all rows, so the old selection is cleared and the new one set.
     */
    public void setSelectPosition(int selectPosition){
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sortTypeModels.size();
    }

    @Override
    public SortTypeModel getItem(int position) {
        return sortTypeModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.zt_adapter_sorttype_item, null);
            holder = new ViewHolder();
            holder.sortLY = (LinearLayout) convertView.findViewById(R.id.sortLY);
            holder.sortIV = (ImageView) convertView.findViewById(R.id.sortIV);
            holder.sortTV = (TextView) convertView.findViewById(R.id.sortTV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the state explicitly, so a recycled view does not keep a previous
        // row's selection.
        if(selectPosition==position){
            holder.sortTV.setSelected(true);
            holder.sortIV.setSelected(true);
        }else{
            holder.sortTV.setSelected(false);
            holder.sortIV.setSelected(false);
        }

        SortTypeModel sortTypeModel=sortTypeModels.get(position);
        LinearLayout.LayoutParams loutParams = (LinearLayout.LayoutParams) holder.sortLY.getLayoutParams();
        loutParams.width = cellWidth;
        loutParams.height = cellWidth;
        holder.sortLY.setLayoutParams(loutParams);
        holder.sortIV.setBackgroundResource(sortTypeModel.getDrawableId());
        holder.sortTV.setText(sortTypeModel.getName());
        return convertView;
    }

    class ViewHolder {
        private   LinearLayout sortLY;
        private   ImageView sortIV;
        private   TextView sortTV;
    }

    /**
     * Returns the adapter's own list, not a copy, so it reflects later rebuilds.
     */
    public List<SortTypeModel> resetType(List<ProductModel> list){
        filterSortType(list);
        return sortTypeModels;
    }

    /**
     * 更新数据源
     * @param list
     */
    private void filterSortType(List<ProductModel> list){
        if(sortTypeModels!=null){
            sortTypeModels.clear();
        }else{
            return;
        }
        // Each loop stops at its first match, so each tile is added at most once, and the order
        // Recommend, Add, Month, Idle, All holds whatever order the products come in. For a list
        // whose only product is hot with tag type 2, the result is Recommend, Month, All; an empty
        // list leaves just All.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isHot()) {
                sortTypeModels.add(sortTypeModelRecommend);
                break;
            }
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTagType() == 0) {
                sortTypeModels.add(sortTypeModelAdd);
                break;
            }
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTagType() == 2) {
                sortTypeModels.add(sortTypeModelMonth);
                break;
            }
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTagType() == 1) {
                sortTypeModels.add(sortTypeModelIdle);
                break;
            }
        }
        // The "全部" tile is added unconditionally, so the list is never empty after a rebuild.
        sortTypeModels.add(sortTypeModelAll);
        notifyDataSetChanged();
    }
}
