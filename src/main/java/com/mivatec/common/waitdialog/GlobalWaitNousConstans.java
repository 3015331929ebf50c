/*
 * String keys that GlobalWaitNousApi passes to the BaseApi cache methods to store and check the
 * tips reply.
 */
package com.mivatec.common.waitdialog;

public class GlobalWaitNousConstans {

	public static final String FLOW_NOUS_TIME = "FLOW_NOUS_TIME";//缓存时间
    public static final String FLOW_NOUS_JSON = "FLOW_NOUS_JSON";//缓存的json
    public static final String FLOW_NOUS_INDEX_KEY = "FLOW_NOUS_INDEX_KEY";//第几条

}
