/*
 * Upload model that adds a verify value; checkLegaled accepts it only when verify and the
 * inherited deviceId and osVersion are all set.
 */
package com.garvinex.framework.apppublish;

public class InstallFeedbackTransportModel extends BaseUploadModel {

	public static final String VERIFY = "verify";

	private String verify;

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    @Override
    protected boolean checkLegaled() {
        super.checkLegaled();
        // Each check returns false on null or an empty string; any other value, whitespace
        // included, passes.
        if ("".equals(verify) || verify == null) {
            return false;
        }
        if ("".equals(deviceId) || deviceId == null) {
            return false;
        }
        if ("".equals(osVersion) || osVersion == null) {
            return false;
        }
        return true;
    }
}
