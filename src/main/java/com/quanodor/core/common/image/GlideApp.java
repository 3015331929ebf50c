package com.quanodor.core.common.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Glide 的入口（没有注解处理器生成的 GlideApp，直接交给 Glide）
 */
public final class GlideApp {

    private GlideApp() {
    }

    public static void init(Context context, GlideBuilder builder) {
        Glide.init(context, builder);
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
