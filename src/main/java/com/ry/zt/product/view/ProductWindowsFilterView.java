/*
 * Shows a filter panel with a title bar, a row of condition tabs and a grid of values drawn from
 * the cached product list. The cache is read once during construction and then reused. When a tab
 * is tapped, QueryProductMoudleApi builds that condition's value list, the tab index is stored in
 * mType, and the adapter is refreshed. The adapter formats each cell according to mType. Tapping a
 * cell posts a CommonEventBean on EventBus carrying the value and the current type.
 */
package com.ry.zt.product.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.ry.zt.product.api.QueryProductMainApi;
import com.ry.zt.product.api.QueryProductMoudleApi;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.product.event.CommonEventBean;
import com.ry.zt.widget.tabbtn.LCheckMenuView;
import com.ry.zt.widget.tabbtn.LImgCheckButton;
import com.ry.zt.widget.tabbtn.OnLCheckMenuClickListener;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ProductWindowsFilterView extends LinearLayout implements OnLCheckMenuClickListener, AdapterView.OnItemClickListener {

    private Context mContext = null;

    private LCheckMenuView mGroupView = null;
    /**
     * Read once in init; every condition list is derived from this reference, and it is not
     * reloaded later in this view.
     */
    private List<ProductModel> mProductListData = null;
    private GridView mListView = null;
    private ProductAdapter mAdapter = null;
    private FcTitleBar mTitleBar;
    private LayoutInflater inflater = null;
    /**
     * Holds the values the grid is showing, kept in step with the adapter so that a clicked
     * position maps back to the same value.
     */
    private List<String> itemList = null;   //列表数据
    /**
     * Index of the selected condition tab. getView reads it to choose each cell's format, and
     * onItemClick sends it with the clicked value. It starts at 0, which matches the size list
     * loaded by initData.
     */
    private int mType;  //类型

    @SuppressWarnings("deprecation")
    public ProductWindowsFilterView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    @SuppressWarnings("deprecation")
    public ProductWindowsFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        inflater = LayoutInflater.from(mContext);
        // Must run before initData, because initData builds the default list from this cache.
        mProductListData = QueryProductMainApi.getInstance().getAllFlowProductCache(); //获取缓存的数据
        initView();
        initData();
    }


    /**
     * 初始化View
     */
    private void initView() {
        if (mContext == null)
            return;

        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(layoutParams);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View productView = inflater.inflate(R.layout.zt_layout_product_search, null);
        if (productView != null) {
            // The inflated layout fills this view, and the menu, grid and title bar are looked up
            // inside it by id.
            addView(productView, layoutParams);
            mGroupView = (LCheckMenuView) productView
                    .findViewById(R.id.layout_product_view_search_group);
            mListView = (GridView) productView
                    .findViewById(R.id.layout_product_view_search_listview);
            mTitleBar = (FcTitleBar) productView.findViewById(R.id.layout_product_view_search_title);
            mListView.setOnItemClickListener(this);
            mAdapter = new ProductAdapter();
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (mTitleBar != null) {
            mTitleBar.setTitle("筛选条件");
            mTitleBar.hideLeftSide();
        }
        if (mGroupView != null) {
            mGroupView.addMenuBtn("大小", "0", 0, null, true,
                    true, Color.parseColor("#eeeeee"));
            mGroupView.addMenuBtn("价格", "1", 1, null, false,
                    true, Color.parseColor("#eeeeee"));
            mGroupView.addMenuBtn("时间", "2", 2, null, false,
                    true, Color.parseColor("#eeeeee"));
            mGroupView.addMenuBtn("范围", "4", 4, null, false,
                    false, Color.WHITE);
            mGroupView.setBackgroundColorS(Color.parseColor("#ffffff"));
            mGroupView.setCheckedBg(Color.parseColor("#50eeeeee"));
            mGroupView.setCheckedTextColor(Color.parseColor("#ff1cbafb"));
            mGroupView.setUnCheckedTextColor(Color.parseColor("#707070"));
            mGroupView.setMenuTextViewDrawable(null, R.drawable.fc_triangle);

            // A screen width below 500, as reported by UIUtil, selects the smaller menu text size.
            if (UIUtil.getScreenWidth(mContext) < 500) {
                mGroupView.setMenuTextSize(11f);
            } else {
                mGroupView.setMenuTextSize(14f);
            }

            mGroupView.setOnLCheckMenuClickListener(this);
        }
        // Loads condition 0 (size) so the grid has content before any tab is tapped. mType is
        // still 0 at this point, so these cells are formatted as sizes.
        itemList = QueryProductMoudleApi.getInstance().getProductConditionList(
                mProductListData, 0);  //默认大小
        mAdapter.setData(itemList);
    }


    /**
     * 组合控件点击
     */
    @Override
    public Object OnLCheckMenuClickListener(
            LImgCheckButton btn, String id, int index) {

        // Indices 3 and 4 lay their values out in two columns, and every other index uses three.
        if (index == 3 || index == 4) {
            mListView.setNumColumns(2);
        } else {
            mListView.setNumColumns(3);
        }

        // Set before the adapter is refreshed, because getView reads it to format every cell.
        mType = index;
        List<String> list = QueryProductMoudleApi.getInstance().getProductConditionList(
                mProductListData, index);
        itemList = list;
        mAdapter.setData(list);
        // Attaching the adapter again makes the grid rebuild its cells from the start with the new
        // column count.
        mListView.setAdapter(mAdapter);

        return null;
    }


    /**
     * Grid adapter over string values. How a cell reads depends on the enclosing view's mType, not
     * on the value alone.
     */
    class ProductAdapter extends BaseAdapter {


        private List<String> _list = null;

        LayoutAnimationController mController;

        /**
         * Swaps in the list reference and tells the grid to redraw. A null or empty list gives
         * zero cells.
         */
        public void setData(List<String> list) {
            _list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (_list != null && _list.size() > 0) {
                return _list.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return _list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.zt_layout_product_search_item, null);
                holder.flowFilterTv = (TextView) view.findViewById(R.id.layout_product_view_search_txt);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {
                // Sizes are whole numbers counted in M, with 1024 M to a G. A value above 2000
                // shows as 2G+, an exact multiple of 1024 shows in G, and anything else shows in
                // M. For example, 2048 gives 2G+, 1024 gives 1G, 1536 gives 1536M and 2000 gives
                // 2000M.
                if (mType == 0) {
                    int prodcut = Integer.parseInt(_list.get(position));
                    if (prodcut > 0) {
                        int gProdcut = prodcut / 1024;
                        int mod = prodcut % 1024;
                        if (2000 < prodcut) {
                            holder.flowFilterTv.setText(TextUtils.concat(FunctionUtil.relativeSizeSpannableString("2", "G",
                                    0.8f), "+"));
                        } else {
                            if (mod == 0 && gProdcut > 0) {
                                holder.flowFilterTv.setText(FunctionUtil.relativeSizeSpannableString(gProdcut + "", "G",
                                        0.8f));
                            } else {
                                holder.flowFilterTv.setText(FunctionUtil.relativeSizeSpannableString(prodcut + "", "M",
                                        0.8f));
                            }

                        }
                    }
                }

                if (1 == mType) {
                    // Parsed as a double and shown with a yuan sign, the
                    // FunctionUtil.formatDouble2f text and a trailing plus.
                    double price = Double.parseDouble(_list.get(position));
                    holder.flowFilterTv.setText("￥" + FunctionUtil.formatDouble2f(
                            price) + "+");
                }

                if (2 == mType) {
                    holder.flowFilterTv.setText(_list.get(position));

                }

                if (3 == mType) {
                    // A value of 1 shows the online payment label, and any other number shows the
                    // phone-bill payment label.
                    int cost = Integer.parseInt(_list.get(position));
                    if (cost == 1) {
                        holder.flowFilterTv.setText("在线支付");
                    } else {
                        holder.flowFilterTv.setText("话费支付");
                    }
                }

                if (4 == mType) {
                    holder.flowFilterTv.setText(_list.get(position));
                }


            } catch (Exception e) {
                // A size, price or payment value that fails to parse falls back to its raw text.
                holder.flowFilterTv.setText(_list.get(position));
            }


            return view;
        }

        /**
         * Keeps the cell's TextView so recycled views skip the findViewById lookup.
         */
        class ViewHolder {
            TextView flowFilterTv;
            View itemLay;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Posts event code 1009 with the clicked value and the current condition type. The value
        // comes from itemList, so itemList must stay the list the adapter is showing.
        CommonEventBean bean = new CommonEventBean();
        bean.CODE = 1009;
        bean.conditionFileterValue = itemList.get(position);
        bean.conditionFileterType = mType;
        EventBus.getDefault().post(bean);
    }
}
