/*
 * Hosts a single fragment in R.id.container, chosen by its class at launch time.
 * startSimpleActivity puts the fragment class and an optional argument Bundle into the intent, and
 * init builds that class by reflection and places it in the container. replaceFragment and
 * addFragment do the same on an activity that is already running: they either swap out the current
 * fragment or stack a new one over it, with fade animations. Every path calls newInstance, so a
 * fragment class needs a public no-argument constructor. Every commit allows state loss, so a
 * change made after the state is saved may not survive.
 */
package com.quanodor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanodor.core.base.XBaseActivity;
import com.quanodor.core.base.XBaseFragment;
import com.quanodor.core.util.LogUtils;
import com.quanodor.module.R;

/**
 * 包含fragment的Activity
 */
public class SimpleContainerActivity extends XBaseActivity {
    /**
     * Intent extra holding the fragment's Class object, which can be stored as a Serializable
     * extra.
     */
    public final static String BUNDLE_KEY_CLS = "BUNDLE_KEY_CLS";
    /**
     * Intent extra holding an optional Bundle, which becomes the fragment's arguments.
     */
    public final static String BUNDLE_KEY_ARGS = "BUNDLE_KEY_ARGS";


    @Override
    public int setBaseContentView() {
        return R.layout.activity_simple_container;
    }

    @Override
    public void init() {
        initFromIntent(getIntent());
    }


    /**
     * A missing intent or missing class throws at once. Any later failure, such as a class that is
     * not an XBaseFragment or has no usable constructor, is only logged. In that case the activity
     * stays open with an empty container.
     */
    protected void initFromIntent(Intent data) {
        if (data == null) {
            throw new RuntimeException("you must provide a page info to display");
        }
        Class cls = (Class) getIntent().getSerializableExtra(BUNDLE_KEY_CLS);
        if (cls == null) {
            throw new IllegalArgumentException("can not find page by value:" + cls);
        }
        XBaseFragment fragment;
        try {

            // A class that does not extend XBaseFragment fails this cast with ClassCastException,
            // which the catch below handles.
            fragment = (XBaseFragment) cls.newInstance();

            Bundle args = data.getBundleExtra(BUNDLE_KEY_ARGS);
            if (args != null) {
                fragment.setArguments(args);
            }

            // The launch fragment is not put on the back stack, so back leaves the activity rather
            // than an empty container.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            // The error is swallowed here, unlike the static helpers below, which rethrow it.
            LogUtils.e("XX", "initFromIntent", e);
            e.printStackTrace();
        }
    }

    /**
     * 替换当前的Fragment
     *
     * @param activity 当前的Activity上下文
     * @param cls      Fragment类
     */
    public static void replaceFragment(SimpleContainerActivity activity, Class cls) {
        // Same as the three-argument form, with the fragment given no arguments.
        replaceFragment(activity, cls, null);
    }

    /**
     * 替换当前的Fragment
     *
     * @param activity 当前的Activity上下文
     * @param cls      Fragment类
     * @param args     Fragment需要的参数
     */
    public static void replaceFragment(SimpleContainerActivity activity, Class cls, Bundle args) {
        // A null class is rejected before any reflection is tried.
        if (cls == null) {
            throw new IllegalArgumentException("can not find page by value:" + cls);
        }
        XBaseFragment fragment = null;
        try {
            fragment = (XBaseFragment) cls.newInstance();
            if (fragment == null) {
                throw new IllegalArgumentException("replaceFragment fragment is null :");
            }
            if (args != null) {
                fragment.setArguments(args);
            }
            // replace removes whatever fragment the container held. No back stack entry is added,
            // so back cannot return to the old fragment.
            activity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(R.id.container, fragment)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            // Any failure, including a wrong fragment type, comes back as IllegalArgumentException
            // naming the class, so callers see an error instead of a silent no-op.
            e.printStackTrace();
            throw new IllegalArgumentException("generate fragment error. by value:" + cls);
        }
    }

    /**
     * 添加Fragment到当前的Activity中
     *
     * @param activity 当前的Activity上下文
     * @param cls      Fragment类
     * @param args     Fragment需要的参数
     */
    public static void addFragment(SimpleContainerActivity activity, Class cls, Bundle args) {
        if (cls == null) {
            throw new IllegalArgumentException("can not find page by value:" + cls);
        }
        XBaseFragment fragment = null;

        try {
            fragment = (XBaseFragment) cls.newInstance();
            if (fragment == null) {
                throw new IllegalArgumentException("fragment is null :");
            }
            if (args != null) {
                fragment.setArguments(args);
            }
            // add leaves existing fragments in place and draws the new one over them in the same
            // container.
            activity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .add(R.id.container, fragment)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("generate fragment error. by value:" + cls);
        }
    }


    /**
     * 启动一个简单的Fragment
     *
     * @param context 上下文（必须是Activity）
     * @param cls     Fragment类
     * @param args    Fragment需要的参数
     */
    public static void startSimpleActivity(Context context, Class<? extends XBaseFragment> cls, Bundle args) {
        Intent intent = new Intent(context, SimpleContainerActivity.class);
        // The class goes in as a Serializable extra; initFromIntent reads it back under the same
        // key.
        intent.putExtra(BUNDLE_KEY_CLS, cls);
        if (args != null) {
            intent.putExtra(BUNDLE_KEY_ARGS, args);
        }
        // The context is cast to Activity only after startActivity has run. A non-Activity context
        // therefore starts the screen and then throws ClassCastException when the transition is
        // set.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(
                R.anim.right_push_in,
                R.anim.hold);
    }

    /**
     * 启动一个简单的Fragment
     *
     * @param context 上下文（必须是Activity）
     * @param cls     Fragment类
     */
    public static void startSimpleActivity(Context context, Class<? extends XBaseFragment> cls) {
        // Convenience form that passes no argument Bundle.
        startSimpleActivity(context, cls, null);
    }


}
