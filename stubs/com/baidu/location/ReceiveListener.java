/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which is not served: receives each
 * location as the SDK's JSON text.
 */
package com.baidu.location;

public interface ReceiveListener {
    void onReceive(String location);
}
