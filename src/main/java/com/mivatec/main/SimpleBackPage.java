/*
 * Maps each integer page id to a display title and the class that shows the page, so a page can be
 * passed around as a number and turned back into a constant with getPageByValue. Each constant is
 * a single shared instance whose fields have setters, so a setter call changes that page for every
 * caller in the process.
 */
package com.mivatec.main;

import com.mivatec.monitor.ui.FlowDetailFragment;
import com.mivatec.order.ui.HistoryOrderFragment;
import com.mivatec.setting.ui.FlowFloatSetActivity;
import com.mivatec.setting.ui.FlowNoticeSetActivity;
import com.mivatec.setting.ui.FlowSetActivity;
import com.ry.zt.charge.ChargeFragment;
import com.ry.zt.exercise.ExerciseActivity;
import com.ry.zt.monitor.setting.MonitorManualSettingActivity;
import com.ry.zt.monitor.setting.MonitorOperatorActivity;
import com.ry.zt.product.view.ProductResultFragment;

/**
 * 简单通用界面
 */
public enum SimpleBackPage {
    HELPBUY(1, "帮TA买", ChargeFragment.class),
    FLOWSETTING(10, "设置", FlowSetActivity.class),
    MONITOROPERATOR(11, "流量校准", MonitorOperatorActivity.class),
    FLOWFLOATSET(12, "小圆点设置", FlowFloatSetActivity.class),
    MONITORMANUALSETTING(13, "流量设置", MonitorManualSettingActivity.class),
    NOTICESETTING(15, "通知栏设置", FlowNoticeSetActivity.class),
    ORDERBUSINESSDETAL(16, "订单交易详情", ProductResultFragment.class),
    MYORDERDETAIL(17, "我的订单", HistoryOrderFragment.class),
    TEXTEDIT(18, "TEXTEDIT", TextEditActivity.class),
    /**
     * Ids need not follow declaration order: 6 comes after 18 here.
     */
    EXERCISE(6, "活动页", ExerciseActivity.class),
    FLOWDETAIL(19, "套餐详情", FlowDetailFragment.class);
    private int value;
    private String title;
    private Class<?> clz;

    SimpleBackPage(int value, String title, Class<?> clz) {
        this.value = value;
        this.title = title;
        this.clz = clz;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Class<?> getClz() {
        return clz;
    }

    public void setClz(Class<?> clz) {
        this.clz = clz;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Scans the constants in declaration order and returns the first whose current value matches.
     * For example, 6 yields EXERCISE, while an unlisted id such as 2 yields null.
     */
    public static SimpleBackPage getPageByValue(int value) {
        for (SimpleBackPage page : SimpleBackPage.values()) {
            if (page.getValue() == value) {
                return page;
            }
        }

        return null;
    }
}
