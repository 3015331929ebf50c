/*
 * Static entry point that forwards account lookups, sharing and the GuoBi count call to one
 * host-registered AccountInfoInterFace.
 */
package com.ry.weibo;

import android.content.Context;

public class Weibo {
    /**
     * Held statically for the whole process. Until initialize is called, every method either does
     * nothing or returns an empty string.
     */
    private static AccountInfoInterFace mAccountInfoInterFace;

    /**
     * Calling this again replaces the previous implementation, and passing null puts every method
     * back on its fallback.
     */
    public static void initialize(AccountInfoInterFace mInterFace) {
        Weibo.mAccountInfoInterFace = mInterFace;
    }

    /**
     * 获取登录的用户头像
     *
     * @return String
     */
    public static String getAccountIcon() {
        if (null!=mAccountInfoInterFace) {
                 return mAccountInfoInterFace.getUserhead();
        }
        return "";
    }

    /**
     * 获取登录的用户昵称
     *
     * @return String
     */
    public static String getAccountNikeName() {
        if (null!=mAccountInfoInterFace) {
            return mAccountInfoInterFace.getUserNikeNmae();
        }
        return "";
    }

    /**
     * 分享
     */
    public static void shareZT(Context mContext) {
        if (null!=mAccountInfoInterFace) {
            mAccountInfoInterFace.shareZT(mContext);
        }
    }

    /**
     * 获取GuoBi数量
     */
    public static void getGuoBiCount() {
        if (null!=mAccountInfoInterFace) {
            mAccountInfoInterFace.getGuoBiCount();
        }
    }

}
