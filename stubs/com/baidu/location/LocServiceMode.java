/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which is not served: the service mode
 * a LocationClient is given.
 */
package com.baidu.location;

public enum LocServiceMode {
    Immediat,
    Background
}
