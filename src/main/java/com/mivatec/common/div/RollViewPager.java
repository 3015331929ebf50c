/*
 * Shows an auto-advancing banner of images taken from drawable ids or from URLs loaded through
 * ImageLoaderUtil. Whichever of setUriList or setResImageIds ran last picks the source, and it
 * must be non-empty before startRoll. startRoll posts ViewPagerTask 4.5 seconds later. The task
 * advances currentItem and sends a message whose handler shows that page and calls startRoll
 * again, keeping the cycle going. Touches pause and resume the cycle, page changes update the
 * optional title and listener, and taps reach OnPagerClickCallback with the position.
 */
package com.mivatec.common.div;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivatec.common.utils.ImageLoaderUtil;
import com.mivatec.fclib.R;

import java.util.ArrayList;

/**
 * @类描述：广告
 */
public class RollViewPager extends ViewPager
{
    // 轮播banner的ViewPager
    // 获取当前轮播图片的位置
    private int currentItem;
    private String TAG = "RollViewPager";
    private ArrayList<String> uriList; //图片链接
    private int[] resImageIds; //本地图片
    private boolean isShowResImage = false;
    private TextView title; //广告标题 如果不为空就显示
    private String[] titles;
    private Context context; //上下文当前页面
    private OnPageChangeListener mPageChangeListener;

    /**
     * Built without a Looper argument, so it runs on the thread that creates the view; each
     * message moves to currentItem and schedules the next advance.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(android.os.Message msg)
        {
            {
                setCurrentItem(currentItem);
                startRoll();
            }
        }
    };
    private OnPagerClickCallback onPagerClickCallback;
    private boolean hasSetAdapter = false;

    public RollViewPager(Activity context, ArrayList<View> imageViewList, int resId, int showPicNum,
                         OnPagerClickCallback onPagerClickCallback) {
        super(context);
        this.context = context;
        this.onPagerClickCallback = onPagerClickCallback;
        viewPagerTask = new ViewPagerTask();
        myOnTouchListener = new MyOnTouchListener();
    }

    public void setUriList(ArrayList<String> uriList) {
        isShowResImage = false;
        this.uriList = uriList;
    }

    public void setResImageIds(int[] resImageIds) {
        isShowResImage = true;
        this.resImageIds = resImageIds;
    }

    public void setTitle(TextView title, String[] titles) {
        this.title = title;
        this.titles = titles;
        if (title != null && titles != null && titles.length > 0) {
            // onPageSelected sets the title only after a page change, so the first title is set
            // here.
            title.setText(titles[0]);
        }
    }

    ViewPagerTask viewPagerTask;
    MyOnTouchListener myOnTouchListener;

    public void startRoll() {
        //设置 只设置一次
        if (!hasSetAdapter) {
            //设置 只设置一次
            hasSetAdapter = true;
            //设置监听
            setOnPageChangeListener(new MyOnPageChangeListener());
            //设置适配器
            setAdapter(new ViewPagerAdapter());
        }
        // Only the first call installs the listener and adapter; every call, including the one
        // from the message handler, schedules one advance 4.5 seconds out.
        handler.postDelayed(viewPagerTask, 4500);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears both the pending task and any queued advance message, so the cycle stops once the
        // view leaves the window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();

    }

    public class ViewPagerTask implements Runnable
    {
        @Override
        public void run()
        {
            // Wraps to the first page after the last: with three images, currentItem 2 becomes 0.
            // An empty source would make this a division by zero.
            currentItem = (currentItem + 1) % (isShowResImage ? resImageIds.length : uriList.size());
            handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
        }
    }

    public class MyOnTouchListener implements OnTouchListener
    {

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // DOWN drops the pending task and any queued message so a held finger freezes
                    // the banner; MOVE drops only the task, and UP or CANCEL restart the cycle.
                    handler.removeCallbacksAndMessages(null);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startRoll();
                    break;
                case MotionEvent.ACTION_MOVE:
                    handler.removeCallbacks(viewPagerTask);
                    break;
            }
            // Returning false leaves the event to the click listener and to the pager's own swipe
            // handling.
            return false;
        }
    }

    class ViewPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return isShowResImage ? resImageIds.length : uriList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            View view = View.inflate(context, R.layout.layout_advew_item, null);
            ((ViewPager) container).addView(view);
            view.setOnTouchListener(myOnTouchListener);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.w("ZZZ", "position===" + position);
                    if (onPagerClickCallback != null)
                        onPagerClickCallback.onPagerClick(position);
                }
            });
            MaskImageView imageView = view.findViewById(R.id.image);

            if (isShowResImage) {
                imageView.setImageResource(resImageIds[position]);
            } else {
                ImageLoaderUtil.loadImg(context, uriList.get(position), imageView, R.drawable.logo_rect_default);
            }
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        int oldPosition = 0;

        @Override
        public void onPageSelected(int position)
        {
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageChange(position);
            }
            // Keeping currentItem in step with manual swipes lets the next automatic advance
            // continue from the page the user chose.
            currentItem = position;
            if (title != null && titles != null) {
                // titles needs an entry for every page index, or this throws
                // ArrayIndexOutOfBoundsException.
                title.setText(titles[position]);
            }
            oldPosition = position;
        }
    }


    public interface OnPagerClickCallback {
        void onPagerClick(int position);
    }

    public void setPageChangeListener(OnPageChangeListener listener) {
        this.mPageChangeListener = listener;
    }

    /**
     * This nested interface hides the inherited ViewPager.OnPageChangeListener within this class.
     * That is why MyOnPageChangeListener names the pager's listener in full, while
     * mPageChangeListener takes this one-method type.
     */
    public interface OnPageChangeListener {
        void onPageChange(int position);
    }

}
