/*
 * Carries one CurrAcuResponse as a mutable event object, filled at construction and replaceable
 * later through the setter.
 */
package com.ry.zt.query4others.bean;

import com.mivatec.query.bean.CurrAcuResponse;

public class FriendFlowEvent {

    private CurrAcuResponse mCurrAcuResponse;

    public CurrAcuResponse getCurrAcuResponse() {
        return mCurrAcuResponse;
    }

    public void setCurrAcuResponse(CurrAcuResponse currAcuResponse) {
        mCurrAcuResponse = currAcuResponse;
    }

    /**
     * The response is stored as given, with no null check.
     */
    public FriendFlowEvent(CurrAcuResponse currAcuResponse){
        mCurrAcuResponse = currAcuResponse;
    }
}
