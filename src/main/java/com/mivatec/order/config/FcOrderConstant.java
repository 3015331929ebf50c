/*
 * Holds shared order center constants: string keys for source, product, class and package values,
 * notification and broadcast names, and integer codes for order verification kinds.
 */
package com.mivatec.order.config;

/**
 * 订单中心常量
 * 
 */
public class FcOrderConstant {

    /**
     * Result codes are plain ints: 0 marks success, and 1 is the no-account error.
     */
    public static int SUCCESS = 0;

    public static int ERROR_NO_ACCOUNT = 1;

    public static final String SOURCETYPE = "SOURCETYPE";
    
    public static final String PRODUCTID = "productId";

    public static final String PRODUCTCHILD = "PRODUCTCHILD";
    
    public static final String CLASSID = "classId";
    
    public static final String PKGID = "pkgId";
    
    public static final String FLOW_APP_LaunchThirdPay = "FLOW_APP_launchThirdPay";
    
    public static final String ORDER_NOTIFICATION_ORDER_NO = "ORDER_NOTIFICATION_ORDER_NO";
    
    public static final String ACTION_BROADCAST_BUSY_SUCCESS = "action.flow.broadcast.buy.success";
    
    /**
     * The order verification kinds take the distinct values 0 to 3, so one int can tell them
     * apart.
     */
    public static final int FREE_VERIFY_ORDER = 0;
    public static final int FREE_VERIFY_ORDER_ECQR = 1;
    public static final int VERIFY_ORDER = 2;
    public static final int SLIDER_ORDER = 3;
    
    public static final String ORDER_NOTIFICATION_ORDER_NO_TEMP = "ORDER_NOTIFICATION_ORDER_NO_TEMP";
    public static final String ORDER_NOTIFICATION_TOTAL_ALL = "ORDER_NOTIFICATION_TOTAL_ALL";
    
    /**
     * Product flow direction markers, matched as the exact uppercase strings.
     */
    public static final String PRODUCT_FLOW_TYPE_PREVIOUS = "PREVIOUS";
    public static final String PRODUCT_FLOW_TYPE_BACK = "BACK";
    
    
}
