/*
 * Carries a product list alongside the code and message inherited from BaseResponse; the list
 * stays null until its setter is called.
 */
package com.mivatec.appProduct;

import com.mivatec.common.network.BaseResponse;

import java.util.ArrayList;

public class AppProductResponse extends BaseResponse {

    private ArrayList<AppProductModel> appProductModelList;

    public ArrayList<AppProductModel> getAppProductModelList() {
        return appProductModelList;
    }

    public void setAppProductModelList(ArrayList<AppProductModel> appProductModelList) {
        this.appProductModelList = appProductModelList;
    }
}
