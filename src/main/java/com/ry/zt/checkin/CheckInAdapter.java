/*
 * Shows one month of check-in days as grid cells and starts a check-in when an open day is tapped.
 * Each CheckInItem decides its cell: day -1 is a blank placeholder, a checked-in day shows the
 * marker image and green text, and any other day shows grey text. Tapping a real day that is not
 * yet checked in calls checkIn(pos), which does nothing here, so a subclass that overrides it
 * supplies the action.
 */
package com.ry.zt.checkin;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivatec.wxcs.R;

import java.util.ArrayList;

public class CheckInAdapter extends BaseAdapter {

    /**
     * The caller's list is stored as is, so later changes to it appear once the adapter is
     * redrawn.
     */
    private ArrayList<CheckInItem> mCheckInItems;
    private LayoutInflater inflater;


    public CheckInAdapter(Context context, ArrayList<CheckInItem> checkInItems) {
        mCheckInItems = checkInItems;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // A null list gives an empty grid instead of a crash.
        if (mCheckInItems == null)
            return 0;
        return mCheckInItems.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final CheckInItem item = mCheckInItems.get(pos);
        // The cell layout is inflated only for a new view, and its child views are cached in a
        // ViewHolder tag that recycled views reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_check_in, parent,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.mContainer = (FrameLayout) convertView.findViewById(R.id.mContainer);
            viewHolder.mSelectedView = (ImageView) convertView.findViewById(R.id.mSelectedView);
            viewHolder.mDateTv = (TextView) convertView.findViewById(R.id.mDateTv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // INVISIBLE keeps the placeholder's space in the grid, so day 1 still lands under the
        // right column.
        if (item.getDayOfMonth() == -1) {
            //占位的空着
            viewHolder.mSelectedView.setVisibility(View.INVISIBLE);
            viewHolder.mDateTv.setVisibility(View.INVISIBLE);
        } else {
            // Both branches set the marker and the text colour, because a recycled view still
            // holds whatever the last position set.
            if (item.isCheckIn()) {
                viewHolder.mSelectedView.setVisibility(View.VISIBLE);
                viewHolder.mDateTv.setTextColor(Color.parseColor("#498D28"));
            } else {
                viewHolder.mSelectedView.setVisibility(View.INVISIBLE);
                viewHolder.mDateTv.setTextColor(Color.parseColor("#999999"));
            }
            viewHolder.mDateTv.setVisibility(View.VISIBLE);
            // Concatenating with "" turns the day into text; passing the int alone would make
            // setText treat it as a resource id.
            viewHolder.mDateTv.setText("" + item.getDayOfMonth());
        }

        // The listener is replaced on every bind so it holds this position's item and index, not a
        // recycled view's old ones.
        viewHolder.mContainer
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on placeholders and already checked-in days do nothing.
                        if (item.getDayOfMonth() == -1 || item.isCheckIn()) {
                        } else {
                            checkIn(pos);
                        }
                    }
                });
        return convertView;
    }

    public void checkIn(int position) {
        //子类方法
    }

    class ViewHolder {
        FrameLayout mContainer;
        ImageView mSelectedView;
        TextView mDateTv;
    }
}
