/*
 * Gathers payment constants: action and charge names, string identifiers for each payment channel,
 * and integer result codes where 1 is success, 0 is plain failure and specific errors are
 * negative.
 */
package com.mivatec.pay.api;

public class PayConsts {
    public static final String PAY_ACTION = "MIVATEC_PAY";
    public static final String PAY_PHONE_CHARGE = "PHONE_CHARGES";

    /**
     * Most channel identifiers are uppercase, but the QQ one is lowercase, so it must be matched
     * exactly as written.
     */
    public static final String PAY_TYPE_ZFB = "ALIPAY";
    public static final String PAY_TYPE_QQ = "qpay";
    public static final String PAY_TYPE_WX = "WXPAY";
    public static final String PAY_TYPE_WXZX = "WXZXPAY";
    public static final String PAY_TYPE_ICBC = "ICBCWAP";
    public static final String PAY_TYPE_OTHER_PEOPLE = "OTHERPEOPLEPAY";
    public static final String PAY_TYPE_SMS = "SMSPAY";

    /**
     * Codes in the thousands cover cancelling (-1001) and payment method problems (-2001 to
     * -2003).
     */
    public static final int PayCancel = -1001;
    public static final int PayMethodFail = -2001;
    public static final int PayMethodUnSelect = -2002;
    public static final int PayMethodNotFound = -2003;
    /**
     * callback pay return
     */
    public static final int PayFail = 0;
    public static final int PaySuccess = 1;
    public static final int PayYet = -900;
    /**
     * -3001 and -3002 report a missing payment app.
     */
    public static final int PayNotInstallAlipay = -3001;
    public static final int PayNotInstallWechat = -3002;

    /**
     * These codes form a separate band from -100 to -109 that skips -103, -106 and -108.
     */
    public static final int PayUnknownError = -100;
    public static final int PayNoLogin = -101;
    public static final int PayParamError = -102;
    public static final int PayNoFound = -104;
    public static final int PayServerException = -105;
    public static final int PayNoAuthor = -107;
    public static final int PaySignError = -109;

    public static final int PAY_CODE = 224;

    public static final int PAY_ICBC_CODE = 225;

}
