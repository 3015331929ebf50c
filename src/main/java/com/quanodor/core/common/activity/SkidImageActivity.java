package com.quanodor.core.common.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quanodor.core.R;
import com.quanodor.core.base.XBaseActivity;

/**
 * 单张大图：先显示小图(smallImage)，大图(img)加载好后替换；底部显示标题(title)，点击关闭
 */
public class SkidImageActivity extends XBaseActivity {

    @Override
    public int setBaseContentView() {
        return R.layout.core_activity_skid_image;
    }

    @Override
    public void init() {
        String img = getIntent().getStringExtra("img");
        String smallImage = getIntent().getStringExtra("smallImage");
        String title = getIntent().getStringExtra("title");

        ImageView imageView = findViewById(R.id.core_skid_image);
        TextView tvTitle = findViewById(R.id.core_skid_title);
        tvTitle.setText(title);
        tvTitle.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);

        Glide.with(this).load(img)
                .thumbnail(Glide.with(this).load(smallImage))
                .fitCenter()
                .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
