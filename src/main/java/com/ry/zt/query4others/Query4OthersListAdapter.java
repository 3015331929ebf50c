/*
 * Binds each CurrAcuResponse to a friend row: name and phone from its FriendInfo, a circle widget,
 * and total, remaining and update-time texts, with "-" wherever data is missing. Deletion is left
 * to the subclass through onDelete, which receives the adapter position with the header counted.
 * The buy button opens the product list for the friend's mobile number and does nothing when the
 * row has no friend info.
 */
package com.ry.zt.query4others;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.mivatec.fclib.R;
import com.mivatec.fclib.activity.ProductsListActivityNew;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.ry.zt.query4others.bean.FriendInfo;
import com.ry.zt.widget.ZTCircleWidgetView4FriendList;

import java.text.SimpleDateFormat;
import java.util.List;

public abstract class Query4OthersListAdapter extends BaseQuickAdapter<CurrAcuResponse, BaseViewHolder> {

    private Context mContext;

    public Query4OthersListAdapter(Context context, int layoutResId, List<CurrAcuResponse> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder holder, CurrAcuResponse item) {
        TextView tvTotal = (TextView) holder.getView(com.mivatec.fclib.R.id.tv_other_flow_total);
        TextView tvLeft = (TextView) holder.getView(com.mivatec.fclib.R.id.tv_other_flow_left);
        TextView tvUpdatetime = (TextView) holder.getView(R.id.tv_other_flow_updatatime);

        TextView tvOtherName = (TextView) holder.getView(R.id.tv_other_name);
        TextView tvOtherPhone = (TextView) holder.getView(R.id.tv_other_phone_number);

        ZTCircleWidgetView4FriendList circleWidgetView4FriendList
                = (ZTCircleWidgetView4FriendList) holder.getView(R.id.ll_other_flow_left);
        circleWidgetView4FriendList.setCurrAcuResponse(item, false);

        final FriendInfo friendFlowInfo = item.getFriendInfo();

        holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the button is clicked, not when the row is bound, so
                // it still matches the row after other rows are added or removed.
                onDelete(holder.getAdapterPosition());
            }
        });

        //购买
        holder.setOnClickListener(R.id.btn_buy4other, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (friendFlowInfo == null) {
                    return;
                }
                ProductsListActivityNew.startActivity(mContext,
                        friendFlowInfo.getFmobile(), 307);
            }
        });

        if (friendFlowInfo != null) {
            tvOtherName.setText(friendFlowInfo.getFnickName() + "");
            tvOtherPhone.setText(friendFlowInfo.getFmobile() + "");
        } else {
            tvOtherName.setText("-");
            tvOtherPhone.setText("-");
        }

        // A zero total means no usage data yet, so total, left and update time all show "-". For
        // unlimited plans the same message is shown as both total and left.
        if (item.getTotalAll() == 0) {
            tvTotal.setText("-");
            tvLeft.setText("-");
            tvUpdatetime.setText("-");
        } else {
            if (item.getIsUnlimited() == 1) {
                tvTotal.setText(item.getUnlimitedMsg() + "");
                tvLeft.setText(item.getUnlimitedMsg() + "");
            } else {
                // formatFlowSize returns a size and a unit, and the two are joined with no space
                // between them.
                FlowCenterMgr.FlowSize flowSize = FlowCenterMgr.formatFlowSize(item.getTotalAll());
                tvTotal.setText(flowSize.size + flowSize.unit);

                flowSize = FlowCenterMgr.formatFlowSize(item.getLeftAll());
                tvLeft.setText(flowSize.size + flowSize.unit);
            }

            if (item.getQueryTime() == 0) {
                tvUpdatetime.setText("-");
            } else {
                try {
                    // The query time is passed to format as a number, which SimpleDateFormat reads
                    // as epoch milliseconds. Any formatting error falls back to "-".
                    tvUpdatetime.setText(new SimpleDateFormat("MM-dd HH:mm").format(item.getQueryTime()));
                } catch (Exception ex) {
                    tvUpdatetime.setText("-");
                }

            }
        }

    }

    /**
     * Implemented by the activity. The position includes the header row, so the list index is one
     * less.
     */
    abstract void onDelete(int position);
}
