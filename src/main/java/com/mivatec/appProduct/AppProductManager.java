/*
 * Keeps one process-wide, lazily created instance that holds a mutable product model list, which
 * callers read and replace.
 */
package com.mivatec.appProduct;

import java.util.ArrayList;

public class AppProductManager {

    private static AppProductManager appProductManager;
    private ArrayList<AppProductModel> mAppProductModelList = new ArrayList<>();

    private AppProductManager() {

    }

    /**
     * Synchronized so that two threads calling at first use cannot both create an instance.
     */
    public synchronized static AppProductManager getInstance() {
        if (appProductManager == null)
            appProductManager = new AppProductManager();
        return appProductManager;
    }

    public ArrayList<AppProductModel> getAppProductModelList() {
        // The setter accepts null, so the getter rebuilds an empty list instead of returning null.
        if(mAppProductModelList == null){
            mAppProductModelList = new ArrayList<>();
        }
        return mAppProductModelList;
    }

    public void setAppProductModelList(ArrayList<AppProductModel> appProductModelList) {
        this.mAppProductModelList = appProductModelList;
    }


}
