/*
 * A widget activity response with an int flag for whether a widget activity exists, an icon, an
 * activity count, and the details of one activity. Unlike the classes around it, it does not
 * implement Serializable.
 */
package com.ry.zt.exercise.model;

import com.mivatec.common.network.BaseResponse;

public class WidgetExerciseResponse extends BaseResponse {
    /*
    是否有小部件活动
     */
    private int hasWidgetActivity;
    /*
    图标
     */
    private String icon;
    /*
    活动数量
     */
    private int activityCount;
    /*
    活动详情
     */
    private ExerciseResponse activityInfo;

    public int getActivityCount() {
        return activityCount;
    }

    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * The flag is an int rather than a boolean and reads 0 when it was never set.
     */
    public int getHasWidgetActivity() {
        return hasWidgetActivity;
    }

    public void setHasWidgetActivity(int hasWidgetActivity) {
        this.hasWidgetActivity = hasWidgetActivity;
    }

    /**
     * Returns null when no activity details were set, so callers check for null before reading
     * them.
     */
    public ExerciseResponse getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(ExerciseResponse activityInfo) {
        this.activityInfo = activityInfo;
    }
}
