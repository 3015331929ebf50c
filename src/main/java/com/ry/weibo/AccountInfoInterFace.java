/*
 * Host-supplied callbacks that Weibo forwards its avatar, nickname, share and GuoBi-count calls
 * to.
 */
package com.ry.weibo;

import android.content.Context;

public interface AccountInfoInterFace {
    String getUserhead();
    String getUserNikeNmae();
    void shareZT(Context mContext);
    void getGuoBiCount();
}
