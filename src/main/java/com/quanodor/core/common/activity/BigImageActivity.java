package com.quanodor.core.common.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quanodor.core.R;
import com.quanodor.core.base.XBaseActivity;
import com.quanodor.core.common.image.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * 大图浏览：IMG_KEY为图片地址列表，从IMG_POSITION开始，左右滑动切换，点击关闭。
 * 起始图的共享元素名为"share"
 */
public class BigImageActivity extends XBaseActivity {
    public static final String IMG_KEY = "IMG_KEY";
    public static final String IMG_POSITION = "IMG_POSITION";

    private ArrayList<String> images;
    private TextView tvIndex;

    @Override
    public int setBaseContentView() {
        return R.layout.core_activity_big_image;
    }

    @Override
    public void init() {
        images = getIntent().getStringArrayListExtra(IMG_KEY);
        if (images == null) {
            images = new ArrayList<>();
        }
        final int startPosition = getIntent().getIntExtra(IMG_POSITION, 0);
        tvIndex = findViewById(R.id.core_big_image_index);
        ViewPager viewPager = findViewById(R.id.core_big_image_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(BigImageActivity.this);
                if (position == startPosition) {
                    imageView.setTransitionName("share");
                }
                ImageLoaderUtil.loadFitCenterImage(BigImageActivity.this, images.get(position), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishAfterTransition();
                    }
                });
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        viewPager.setCurrentItem(startPosition, false);
        showIndex(startPosition);
    }

    private void showIndex(int position) {
        tvIndex.setText((position + 1) + "/" + images.size());
        tvIndex.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
    }
}
