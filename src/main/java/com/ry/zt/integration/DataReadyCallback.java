package com.ry.zt.integration;

public interface DataReadyCallback {
    /**
     * Codes used by callers: 2 already bound, 1 newly bound, -1 failure with a message.
     */
    void onDataReady(int code, String msg);
}
