/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which is not served: told when the
 * client has a fix ready to be fetched with LocationClient.getLocation().
 */
package com.baidu.location;

public interface LocationChangedListener {
    void onLocationChanged();
}
