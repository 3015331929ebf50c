/*
 * Binds the user to push delivery, or unbinds it, and names the preference keys used.
 */
package com.sdk;

import com.mivatec.query.bean.CurrAcuResponse;

public interface IPushTool {
    void bindUserAndPushInfo(CurrAcuResponse currAcuResponse);

    void unBindUserAndPushInfo(boolean isFromLoginOut);

    String LAST_BINT_TIME = "last_bind_time";
    String PUSH_TAG = "push_tag";
}
