package com.ry.weibo.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.ry.weibo.Bean.WeiboImg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览: pages through "pictures" (post images as WeiboImg, or picked paths as String) from
 * "position". Opened from the compose screen ("source" = "released") it can also delete pictures,
 * and hands the remaining paths back under "pictures".
 */
public class BigPictureActivity extends BaseFragmentActivity {

    private ArrayList<String> mPictures = new ArrayList<>();
    private boolean isFromReleased;
    private ViewPager mViewPager;
    private TextView mTvIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable extra = getIntent().getSerializableExtra("pictures");
        if (extra instanceof List) {
            for (Object item : (List<?>) extra) {
                if (item instanceof WeiboImg) {
                    WeiboImg img = (WeiboImg) item;
                    mPictures.add(img.getImg() == null || img.getImg().length() == 0 ? img.getSmallImg() : img.getImg());
                } else if (item != null) {
                    mPictures.add(item.toString());
                }
            }
        }
        isFromReleased = "released".equals(getIntent().getStringExtra("source"));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mViewPager = new ViewPager(this);
        root.addView(mViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTvIndex = new TextView(this);
        mTvIndex.setTextColor(Color.WHITE);
        mTvIndex.setPadding(30, 30, 30, 30);
        root.addView(mTvIndex, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        if (isFromReleased) {
            TextView tvDelete = new TextView(this);
            tvDelete.setText("删除");
            tvDelete.setTextColor(Color.WHITE);
            tvDelete.setPadding(40, 30, 40, 30);
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCurrent();
                }
            });
            root.addView(tvDelete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
        setContentView(root);

        mViewPager.setAdapter(new PicPagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        if (position >= 0 && position < mPictures.size()) {
            mViewPager.setCurrentItem(position);
        }
        showIndex();
    }

    private void showIndex() {
        mTvIndex.setText(mPictures.isEmpty() ? "" : (mViewPager.getCurrentItem() + 1) + "/" + mPictures.size());
    }

    private void deleteCurrent() {
        if (mPictures.isEmpty()) {
            return;
        }
        int current = mViewPager.getCurrentItem();
        mPictures.remove(current);
        mViewPager.getAdapter().notifyDataSetChanged();
        if (mPictures.isEmpty()) {
            onBackPressed();
            return;
        }
        mViewPager.setCurrentItem(Math.min(current, mPictures.size() - 1));
        showIndex();
    }

    @Override
    public void onBackPressed() {
        if (isFromReleased) {
            Intent data = new Intent();
            data.putExtra("pictures", mPictures);
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }

    private class PicPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView draweeView = new SimpleDraweeView(BigPictureActivity.this);
            draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            String path = mPictures.get(position);
            draweeView.setImageURI(Uri.parse(path.startsWith("/") ? "file://" + path : path));
            draweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            container.addView(draweeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return draweeView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
