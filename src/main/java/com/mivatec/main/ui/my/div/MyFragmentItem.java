/*
 * A reusable row view for the "my" page that inflates layout_myitem2 into itself and keeps the
 * title and subtitle TextViews. Callers set the icon, title text and click handler through
 * setTitle. They can then reveal a subtitle with showSubTitle.
 */
package com.mivatec.main.ui.my.div;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivatec.wxcs.R;

public class MyFragmentItem extends RelativeLayout {
    private Context context;
    private LinearLayout relativeL;
    private TextView tv_title;
    private TextView tv_sub_title;

    public MyFragmentItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MyFragmentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyFragmentItem(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    /**
     * Every constructor runs this, so the child views are in place before any setter is called.
     */
    private void init(Context context) {

        // Passing this as the root attaches the inflated layout under this RelativeLayout, so
        // findViewById can search it right away.
        inflate(context, R.layout.layout_myitem2, this);
        relativeL = (LinearLayout) findViewById(R.id.my_item_lay);

        tv_title = (TextView) findViewById(R.id.tv_item_title);
        tv_sub_title = (TextView) findViewById(R.id.tv_item_subtip);

    }

    public void showSubTitle(String titile) {
        // The subtitle is made visible before its text is set, so each call shows the given text.
        tv_sub_title.setVisibility(VISIBLE);
        tv_sub_title.setText(titile);
    }

    public void setTitle(String title, int drawbable, View.OnClickListener clic) {
        tv_title.setText(title);
        // The drawable is a resource id placed on the left of the title; the zeros leave the other
        // three sides empty, and passing 0 here shows no icon.
        tv_title.setCompoundDrawablesWithIntrinsicBounds(drawbable, 0, 0, 0);
        // The listener goes on the whole row, not just the title text.
        setOnClickListener(clic);
    }

}
