/*
 * Binds a list of image path strings to RecyclerView rows, loading each one into a
 * SimpleDraweeView through its own Fresco controller.
 */
package com.ry.weibo.adapter;

import android.content.Context;
import android.net.Uri;

import com.example.ztweibo.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ReleasedPhotoAdapter extends CommonAdapter<String>{

    private Context mContext;

    public ReleasedPhotoAdapter(Context context,int layoutId ,List<String> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder,String path,int position){

            // Local paths need a file:// scheme for Fresco
            Uri uri = Uri.parse(path.startsWith("/") ? "file://" + path : path);
            SimpleDraweeView mImageView = holder.getView(R.id.my_image_view);
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build();


            // Setting a fresh controller on a recycled row replaces whatever request that view
            // showed before.
            mImageView.setController(controller);


    }

}
