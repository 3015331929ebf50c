package com.quanodor.model;

import android.graphics.Color;

import com.quanodor.module.R;
import com.quanodor.widget.timeline.ITimeItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 时间轴上的一条动态：文字、说明、时间、颜色和图片
 */
public class SocialMediaInfo implements ITimeItem {
    private String name;
    private String detail;
    private Date date;
    private int color;
    private int res;

    public SocialMediaInfo(String name, String detail, Date date, int color, int res) {
        this.name = name;
        this.detail = detail;
        this.date = date;
        this.color = color;
        this.res = res;
    }

    /**
     * 本月起往前每月一条
     */
    public static List<SocialMediaInfo> initSocialMediaInfo() {
        String[] names = {"春天的花开了", "周末去爬山", "新买的相机", "夏天到了"};
        int[] colors = {Color.parseColor("#F57F17"), Color.parseColor("#1B5E20"),
                Color.parseColor("#B71C1C"), Color.parseColor("#0D47A1")};
        List<SocialMediaInfo> items = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < names.length; i++) {
            items.add(new SocialMediaInfo(names[i], "共" + (i + 1) + "张", calendar.getTime(), colors[i], R.drawable.image_loading_default));
            calendar.add(Calendar.MONTH, -1);
        }
        return items;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public int getRes() {
        return res;
    }

    @Override
    public String getTitle() {
        return new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(date);
    }

    @Override
    public int getResource() {
        return res;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public long getLineTime() {
        return date.getTime();
    }
}
