/*
 * Shows a horizontally paged image banner with a row of bar indicators, and can scroll itself on a
 * timer. setItemDatas copies the list and, when it holds more than one entry, adds a copy of the
 * last item in front and of the first at the end. init then builds one Fresco-backed view per
 * entry plus one indicator bar per real entry, and wires a ViewPager to them. When the pager lands
 * on a padding page, the page listener jumps without animation to the real page it mirrors, so
 * swiping appears endless. Auto-scrolling is a Handler-posted runnable that startCycle, stopCycle
 * and each page change reschedule; the pager and indicators exist only after setItemDatas.
 */
package com.ry.weibo.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.ztweibo.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivatec.common.utils.DensityUtil;
import com.ry.zt.resource.ResourceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环滚动图片
 * 
 *
 */
public class MyCycleGallery extends FrameLayout {

    private MyAdapter mAdapter;

    private LinearLayout mCursorContainer;
    private ViewPager mViewPager;
    /**
     * Holds the entries in page order. In cycle mode it has two more entries than the caller
     * passed, so A,B,C becomes C,A,B,C,A.
     */
    private ArrayList<ResourceBean> galleryList;
    /**
     * One prebuilt view per page index, which the adapter reuses instead of creating views on
     * demand.
     */
    private View[] itemViews;
    /**
     * One bar per real entry; padding pages have none.
     */
    private ImageView[] cursorImageViews;
    private Context mContext;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the view; the
     * delayed jumps and the auto-scroll steps all run there.
     */
    private Handler mHandler;
    /**
     * True only with more than one entry; it gates the padding, the index shifting and the
     * auto-scroll.
     */
    private boolean enableCycle;
    /**
     * Set by stopCycle so that page changes do not re-arm the auto-scroll.
     */
    private boolean cycleStopped;

    /**
     * Delay in milliseconds between auto-scroll steps.
     */
    private  int cycleTime = 3000;

    Runnable mCycleRunnable = new Runnable() {
        @Override
        public void run() {
            // While the pager sits on real pages 1..n, current % (n+2) equals current, so this is
            // simply the next page. With A,B,C at page 3 it gives 4, the trailing copy of A, which
            // onPageSelected then swaps for page 1.
            int position = mViewPager.getCurrentItem() % galleryList.size() + 1;
            mViewPager.setCurrentItem(position, true);
        }
    };

    private MyOnGalleryItemClickListener mOnGalleryItemClickListener;

    /**
     * Records the last flag passed to setStayFristItem, so that a repeated call with the same
     * value is ignored.
     */
    boolean isStayFristItem = false;

    public interface MyOnGalleryItemClickListener {
        void onGalleryItemClick(int position);
    }

    public MyCycleGallery(Context context) {
        this(context, null);
    }

    public MyCycleGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MyCycleGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mHandler = new Handler();

    }

    public void setMyGalleryOnItemClickListener(
            MyOnGalleryItemClickListener pOnGalleryItemClickListener) {
        this.mOnGalleryItemClickListener = pOnGalleryItemClickListener;

    }

    /**
     * height is the pager height in pixels and is passed straight to its layout params.
     */
    public void setItemDatas(List<ResourceBean>  datas, int height) {
        galleryList = new ArrayList<>();
        galleryList.addAll(datas);
        if (galleryList.size() > 1) {
            enableCycle = true;
        } else {
            enableCycle = false;
        }
        // pad both ends with the opposite end's item so the pager can wrap around
        if (enableCycle) {
            ResourceBean fristBean = galleryList.get(0);
            ResourceBean lastBean = galleryList.get(galleryList.size() - 1);
            galleryList.add(0, lastBean);
            galleryList.add(fristBean);
        }

        init(height);
    }

    void init(int height) {
        // Inflates the gallery layout into this FrameLayout as its children and returns this view,
        // so the lookups below search that content.
        View v = LayoutInflater.from(mContext).inflate(R.layout.custom_circle_gallery, this);
        mCursorContainer = (LinearLayout) v.findViewById(R.id.mCursorContainer);

        itemViews = new View[galleryList.size()];
        if (enableCycle) {
            // With 3 entries there are 5 pages but only 3 bars.
            cursorImageViews = new ImageView[galleryList.size() - 2];
        } else {
            cursorImageViews = new ImageView[galleryList.size()];
        }
        for (int i = 0; i < itemViews.length; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_cycle_gallery, null);
            SimpleDraweeView iv = (SimpleDraweeView) view.findViewById(R.id.mBgView);
            // The icon is concatenated into a string before parsing, and the controller plays
            // animated images as soon as they load.
            iv.setController(Fresco.newDraweeControllerBuilder().setUri(Uri.parse(""+galleryList.get(i).getIcon()))
                    .setAutoPlayAnimations(true).build());

             itemViews[i] = view;
        }
        mCursorContainer.removeAllViews();
        for (int i = 0; i < cursorImageViews.length; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setBackgroundColor(Color.WHITE);
            // Each bar is 16 by 2 dp, with 3 dp of margin on either side.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 16), DensityUtil.dip2px(mContext, 2));
            lp.setMargins(DensityUtil.dip2px(mContext, 3), 0, DensityUtil.dip2px(mContext, 3), 0);
            cursorImageViews[i] = imageView;
            mCursorContainer.addView(imageView, lp);
        }

        mViewPager = (ViewPager) v.findViewById(R.id.mViewPager);
        mViewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        mAdapter = new MyAdapter();
        mViewPager.setAdapter(mAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (enableCycle) {
                    // jump from a padding page to the real page it mirrors
                    if (position == 0) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mViewPager.setCurrentItem(itemViews.length - 2, false);
                            }
                        }, 300);

                        // With A,B,C, page 0 is the copy of C, so the indicator uses page 3, the
                        // real C. The silent jump is posted 300 ms later rather than made inside
                        // this callback.
                        position = itemViews.length - 2;
                    } else if (position == itemViews.length - 1) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mViewPager.setCurrentItem(1, false);
                            }
                        }, 300);
                        // Page n+1 is the copy of the first entry, so it maps to page 1.
                        position = 1;
                    }
                    // Converts the page index to an entry index by dropping the leading pad, so
                    // pages 1..n light bars 0..n-1.
                    position = position - 1;
                    // Every selection, swiped or automatic, restarts the countdown unless cycling
                    // is stopped, so the next auto step comes a full cycleTime after the last page change.
                    mHandler.removeCallbacks(mCycleRunnable);
                    if (!cycleStopped) mHandler.postDelayed(mCycleRunnable, cycleTime);
                }
                // Without cycling there are no pads, so the page index is already the bar index.
                updateCursorStatus(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        if (enableCycle) {
            // Starts on page 1, the first real entry, rather than on the leading pad.
            mViewPager.setCurrentItem(1);
        } else {
            mViewPager.setCurrentItem(0);
        }
    }

    /**
     * Paints the bar at selectIndex white and every other bar translucent dark; an index outside
     * the range leaves all bars dark.
     */
    void updateCursorStatus(int selectIndex) {
        for (int index = 0; index < cursorImageViews.length; index++) {
            if (index == selectIndex) {
                cursorImageViews[index].setBackgroundColor(Color.WHITE);
            } else {
                cursorImageViews[index].setBackgroundColor(Color.parseColor("#a0000000"));
            }
        }
    }

    /**
     * Does nothing with zero or one entry. Removing the pending step before posting keeps at most
     * one queued, so repeated calls do not speed up scrolling.
     */
    public void startCycle() {
        if (enableCycle) {
            cycleStopped = false;
            mHandler.removeCallbacks(mCycleRunnable);
            mHandler.postDelayed(mCycleRunnable, cycleTime);
        }
    }

    /**
     * Because cycleStopped is set, onPageSelected also stops rescheduling the runnable.
     */
    public void stopCycle() {
        cycleStopped = true;
        mHandler.removeCallbacks(mCycleRunnable);
    }

    /**
     * When flag is true, stops auto-scroll and pins the gallery to the first real entry. When
     * false, returns to that entry and restarts auto-scroll.
     */
    public void setStayFristItem(boolean flag) {
        if (flag == isStayFristItem) {
            return;
        }
        try {
            if (flag) {
                stopCycle();
                mViewPager.setCurrentItem(1);
                updateCursorStatus(0);
            } else {
                mViewPager.setCurrentItem(1);
                updateCursorStatus(0);
                startCycle();
            }
        } catch (Exception e) {
            // If this runs before setItemDatas, mViewPager is still null. The exception is printed
            // here, and the finally block still records the flag.
            e.printStackTrace();
        }finally {
            isStayFristItem = flag;
        }

    }

    /**
     * Serves the prebuilt itemViews by page index instead of inflating pages.
     */
    public class MyAdapter extends PagerAdapter {

        /**
         * Detaches the prebuilt view only; the array keeps it for when the page is instantiated
         * again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(itemViews[position]);
        }

        @Override
        public Object instantiateItem(View container, final int pos) {
            ((ViewPager) container).addView(itemViews[pos], 0);
            // The listener is set here so that each view is tied to its page index. In cycle mode,
            // pos - 1 removes the leading pad, so page 1 reports entry 0.
            itemViews[pos].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnGalleryItemClickListener != null) {
                        if (enableCycle) {
                            mOnGalleryItemClickListener.onGalleryItemClick(pos - 1);
                        } else {
                            mOnGalleryItemClickListener.onGalleryItemClick(pos);
                        }
                    }
                }
            });

            return itemViews[pos];

        }

        @Override
        public int getCount() {
            return itemViews.length;
        }
        
        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged rebuild all pages instead of
            // keeping the current ones.
            if (getCount() > 0){
                return POSITION_NONE;
            }
            
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the view itself, because instantiateItem returns the view.
            return view == object;
        }

    }

}
