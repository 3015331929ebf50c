/*
 * Adds app-specific navigation shortcuts on top of ActivityStarter. Most methods put a fragment
 * class under BUNDLE_KEY_CLS in the ActivityRouter and start SimpleContainerActivity. One
 * container activity therefore serves the about, contact, flow-settings, verify-code and web-site
 * screens.
 */
package com.mivatec.wxcs;

import android.app.Activity;
import android.os.Bundle;

import com.quanodor.activity.ActivityStarter;
import com.quanodor.activity.SimpleContainerActivity;
import com.quanodor.core.common.activity.ActivityRouter;
import com.quanodor.fragment.CodeVerifyFragment;
import com.mivatec.webview.WebSiteFragmnet;
import com.mivatec.wxcs.fragment.AboutFragment;
import com.mivatec.wxcs.fragment.ContactFragment;
import com.mivatec.wxcs.fragment.homepage.FlowSetFragment;

public class ActivityStarterExt extends ActivityStarter {
    public static void jumpToAbout(Activity activity) {
        ActivityRouter.getInstance().add("BUNDLE_KEY_CLS", AboutFragment.class)
                .startActivity(activity, SimpleContainerActivity.class);
    }

    public static void jumpToContact(Activity activity) {
        ActivityRouter.getInstance().add("BUNDLE_KEY_CLS", ContactFragment.class)
                .startActivity(activity, SimpleContainerActivity.class);
    }

    /**
     * 流量设置
     */
    public static void jumpToSetting(Activity activity) {
        ActivityRouter.getInstance().add("BUNDLE_KEY_CLS", FlowSetFragment.class)
                .startActivity(activity, SimpleContainerActivity.class);
    }

    /**
     * The phone number travels in a nested Bundle under BUNDLE_KEY_ARGS, keyed "phone", alongside
     * the fragment class.
     */
    public static void jumpToVerifyCode(Activity activity, String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        ActivityRouter.getInstance().add("BUNDLE_KEY_CLS", CodeVerifyFragment.class)
                .add("BUNDLE_KEY_ARGS", bundle)
                .startActivity(activity, SimpleContainerActivity.class);
    }

    /**
     * Starts SimpleAuthActivity directly with no router extras, unlike the container-based
     * methods.
     */
    public static void jumpToWxAuth(Activity activity) {
        ActivityRouter.getInstance().startActivity(activity, SimpleAuthActivity.class);
    }

    /**
     * Opens WebSiteFragmnet with no arguments; no URL is passed from here.
     */
    public static void jumpToChargeWeb(Activity activity) {
        ActivityRouter.getInstance().add("BUNDLE_KEY_CLS", WebSiteFragmnet.class)
                .startActivity(activity, SimpleContainerActivity.class);
    }
}
