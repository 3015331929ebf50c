/*
 * Holds a list of CurrAcuResponse entries on top of the BaseResponse fields; the list is null
 * until setFriendFlows is called.
 */
package com.ry.zt.query4others.bean;

import com.mivatec.common.network.BaseResponse;
import com.mivatec.query.bean.CurrAcuResponse;

import java.util.List;

public class FriendFlowListResponse extends BaseResponse {
    private List<CurrAcuResponse> mFriendFlows;

    public List<CurrAcuResponse> getFriendFlows() {
        return mFriendFlows;
    }

    public void setFriendFlows(List<CurrAcuResponse> friendFlows) {
        mFriendFlows = friendFlows;
    }
}
