/*
 * Displays the details of an incoming share. A single shared stream is resolved to a file path and
 * shown with its action and MIME type. Tapping the image opens an ImagePicker for one image or
 * video. handleIntent runs once from init and again from onNewIntent, so the text always reflects
 * the latest share delivered to this activity.
 */
package com.quanodor.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanodor.core.AppHelper;
import com.quanodor.core.base.XBaseActivity;
import com.quanodor.core.common.pick.ImagePicker;
import com.quanodor.core.util.PathUtils;
import com.quanodor.module.R;

public class ShareActivity extends XBaseActivity {
    TextView tv_share;
    ImageView iv_share;
    Button bt_share;

    @Override
    public int setBaseContentView() {
        return R.layout.activity_share;
    }

    @Override
    public void init() {

        tv_share = findViewById(R.id.tv_share_info);
        iv_share = findViewById(R.id.iv_image);
        bt_share = findViewById(R.id.bt_share);
        handleIntent(getIntent());

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Request code 101 identifies this picker's result. The picker hides the camera,
                // shows both images and videos, keeps GIFs, allows mixing types, and caps the
                // selection at one item.
                ImagePicker.getInstance()
                        .setTitle("选择资源")//设置标题
                        .showCamera(false)//设置是否显示拍照按钮
                        .showImage(true)//设置是否展示图片
                        .showVideo(true)//设置是否展示视频
                        .filterGif(false)//设置是否过滤gif图片
                        .setSingleType(false)//设置图片视频是否只能选择单一类型
                        .setMaxCount(1)//设置最大选择数目
                        .start(ShareActivity.this, 101);

            }
        });


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this call, a share delivered to an instance that already exists would leave the
        // previous details on screen.
        handleIntent(intent);
    }


    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();
        // Both conditions are needed: the EXTRA_STREAM URI is read only for a single-item send
        // that declares a type.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            String path = PathUtils.getPath(AppHelper.getApplication(), imageUri);
            tv_share.setText("action: " + action + "\ntype: " + type + "\n文件路径: " + path);

        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
        }


        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
            } else if (type.startsWith("image/")) {
            }
        }
    }


    void handleSendMultipleImages(Intent intent) {
        intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }





}
