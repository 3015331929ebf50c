/*
 * Holds the list of flow-free item beans returned by a list request, null until set.
 */
package com.ry.zt.flowfree.bean;

import java.util.ArrayList;

public class FlowFreeListResponse {
    private ArrayList<FlowFreeItemBean> beans = null;

    public ArrayList<FlowFreeItemBean> getBeans() {
        return beans;
    }

    public void setBeans(ArrayList<FlowFreeItemBean> beans) {
        this.beans = beans;
    }
}
