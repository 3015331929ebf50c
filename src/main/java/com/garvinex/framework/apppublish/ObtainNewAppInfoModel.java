/*
 * Upload model whose legality check requires the inherited apiVersion and appUniqueName to be
 * non-null and non-empty.
 */
package com.garvinex.framework.apppublish;

public class ObtainNewAppInfoModel extends BaseUploadModel {

    @Override
    protected boolean checkLegaled() {
        if ("".equals(apiVersion) || apiVersion == null) {
            return false;
        }
        if ("".equals(appUniqueName) || appUniqueName == null) {
            return false;
        }
        return true;
    }
}
