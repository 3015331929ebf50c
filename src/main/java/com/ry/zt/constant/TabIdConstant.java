/*
 * Four string tab ids, kept as shared constants so callers compare against identical values.
 */
package com.ry.zt.constant;

public class TabIdConstant {
    public static final String MAIN_TABID_HOMEPAGE = "homepage";

    public static final String MAIN_TABID_QUANZI = "quanzi";

    public static final String MAIN_TABID_MY = "my";

    public static final String MAIN_TABID_ORDER = "order";
}
