/*
 * Stand-in for the Getui push SDK's PushConsts (com.igexin.sdk), which is not served: the keys and
 * codes of what the SDK hands to the app.
 */
package com.igexin.sdk;

public class PushConsts {
    /**
     * Int extra of the SDK's broadcast telling what it carries.
     */
    public static final String CMD_ACTION = "action";
    /**
     * A pass-through message: the "payload" extra holds its bytes.
     */
    public static final int GET_MSG_DATA = 10001;

    public static final int SETTAG_SUCCESS = 0;
    public static final int SETTAG_ERROR_NULL = 20006;
}
