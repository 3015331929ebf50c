/*
 * Receives the list query result, or null on network or parse failure.
 */
package com.ry.zt.flowfree.api;

import com.ry.zt.flowfree.bean.FlowFreeBean;

public interface FlowFreeCallBack {
    void FlowFreeEvent(FlowFreeBean flowResponse);
}
