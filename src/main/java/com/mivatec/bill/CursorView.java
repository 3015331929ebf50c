/*
 * Draws a horizontal row of small dot indicators. The dot at the current index uses the filled
 * drawable and every other dot uses the translucent one. setData builds the dots and selects the
 * first, and updateViews then moves the highlight.
 */
package com.mivatec.bill;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivatec.fclib.R;

import java.util.ArrayList;

public class CursorView extends LinearLayout {

    private Context mContext;
    private int cursorNumber;
    private ArrayList<ImageView> mCursorViewList;

    public CursorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CursorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CursorView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(HORIZONTAL);
    }

    public void setData(int count) {
        cursorNumber = count;
        mCursorViewList = new ArrayList<ImageView>();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(mContext);
            // The red color is replaced at once by updateViews(0), which sets a background
            // drawable on every dot.
            imageView.setBackgroundColor(Color.RED);
            // Size and margins are raw pixel values, not dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(8, 8);
            lp.setMargins(4, 0, 4, 0);
            mCursorViewList.add(imageView);
            addView(imageView, lp);
        }
        updateViews(0);
    }

    public void updateViews(int currentId) {
        // Until setData has run there are no dots, so this call does nothing.
        if (mCursorViewList == null)
            return;
        for (int i = 0; i < mCursorViewList.size(); i++) {
            // With three dots and currentId 1, dot 1 is white and dots 0 and 2 are translucent; an
            // index outside 0..size-1 leaves all dots translucent.
            if (i == currentId) {
                mCursorViewList.get(i).setBackgroundResource(R.drawable.fc_white_dot);
            } else {
                mCursorViewList.get(i).setBackgroundResource(R.drawable.fc_white_dot_tran);
            }
        }
    }
}
