/*
 * Runs inThread in a task given to ThreadUtil.execute, then posts a task to AppHelper's handler
 * that hands the result to uiThread.
 */
package com.quanodor.common.util;

import com.quanodor.core.AppHelper;
import com.quanodor.core.util.ThreadUtil;

public abstract class DataRequestHandler<T> {

    public void execute(){
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Final so the posted Runnable can capture it; a null result passes through
                // unchanged.
                final T t=inThread();
                AppHelper.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        uiThread(t);
                    }
                });
            }
        });
    }

    protected abstract T inThread();

    protected abstract void uiThread(T result);
}
