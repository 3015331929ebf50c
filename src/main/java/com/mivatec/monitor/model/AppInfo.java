/*
 * Pairs an installed package's PackageInfo with its parsed traffic counters.
 */
package com.mivatec.monitor.model;

import android.content.pm.PackageInfo;

import java.io.Serializable;

public class AppInfo implements Serializable {
    public PackageInfo pkgInfo;
    public AppFlowData flowData;
}
