/*
 * Holds the operator and city-type filter codes for a query and records whether either one changed
 * since the flag was last cleared. Both setters compare the old and new code with a null-aware
 * check and raise hasChanged on any difference. Nothing here lowers the flag, so a caller must
 * call setHasChanged(false) after acting on a change. Static helpers convert between display names
 * and codes in both directions, with null standing for the all-values choice.
 */
package com.ry.zt.flowfree.bean;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;

public class QueryBean {

    public static final String FC_DIANXIN = "0";
    public static final String FC_YIDONG = "1";
    public static final String FC_LIANTONG = "2";
    public static final String NAME_OPERATOR_ALL = "全部";
    public static final String NAME_OPERATOR_DIANXING = "电信";
    public static final String NAME_OPERATOR_YIDONG = "移动";
    public static final String NAME_OPERATOR_LIANTONG = "联通";
    public static final String FC_DEPENDON_ACCOUNT_STRING = "-1";
    public static final String FC_OPERATOR_ALL = null;

    public static final String FC_QUANGUO = "0";
    public static final String FC_SHENGNEI = "1";
    public static final String NAME_CITYTYPE_ALL = "全部";
    public static final String NAME_CITYTYPE_QUANGUO = "全国";
    public static final String NAME_CITYTYPE_SHENGNEI = "省内";
    public static final String FC_CITY_ALL = null;


    private boolean hasChanged = false;

    /**
     * Both fields start at "-100", which matches no code and is not null, so the first set to any
     * code or to null counts as a change. The to-string helpers show this start value as the
     * all-values name.
     */
    private String operators = "-100";
    private String cityType = "-100";

    public String getOperators() {
        return operators;
    }

    public void setOperators(String operators) {
        // "-1" takes the operator from the account, and + "" turns its value into a string, so an
        // account value of 1 stores "1". With no account the filter falls back to null.
        if (FC_DEPENDON_ACCOUNT_STRING.equals(operators)) {
            AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
            if (accountInfo != null) {
                setChangedByOperators(this.operators, accountInfo.getOperators() + "");
                this.operators = accountInfo.getOperators() + "";
            } else {
                setChangedByOperators(this.operators, FC_OPERATOR_ALL);
                this.operators = FC_OPERATOR_ALL;
            }
        } else if (FC_DIANXIN.equals(operators)) {
            setChangedByOperators(this.operators, operators);
            this.operators = operators;
        } else if (FC_YIDONG.equals(operators)) {
            setChangedByOperators(this.operators, operators);
            this.operators = operators;
        } else if (FC_LIANTONG.equals(operators)) {
            setChangedByOperators(this.operators, operators);
            this.operators = operators;
        } else if (operators == null) {
            setChangedByOperators(this.operators, operators);
            this.operators = operators;
        }
    }

    /**
     * Sets the flag when the codes differ, treating two nulls as equal, and never clears it.
     * Example: old "-100" and new "1" set it, while old "1" and new "1" leave it as it was.
     */
    private void setChangedByOperators(String o1, String o2) {
        if (o1 == null) {
            if (o2 != null) {
                setHasChanged(true);
            }
        } else {
            if (!o1.equals(o2))
                setHasChanged(true);
        }
    }

    private void setChangedByCityType(String o1, String o2) {
        if (o1 == null) {
            if (o2 != null) {
                setHasChanged(true);
            }
        } else {
            if (!o1.equals(o2))
                setHasChanged(true);
        }
    }

    public String getCityType() {
        return cityType;
    }

    /**
     * Unlike setOperators, any value is stored here, including codes other than FC_QUANGUO and
     * FC_SHENGNEI.
     */
    public void setCityType(String cityType) {
        setChangedByCityType(this.cityType, cityType);
        this.cityType = cityType;
    }

    public boolean isHasChanged() {
        return hasChanged;
    }

    public void setHasChanged(boolean hasChanged) {
        this.hasChanged = hasChanged;
    }

    /**
     * Unmatched names give FC_CITY_ALL (null), and a null name throws NullPointerException because
     * equals is called on it.
     */
    public static String nameToCityType(String nameCityType) {
        String retCityType = FC_CITY_ALL;
        if (nameCityType.equals(NAME_CITYTYPE_QUANGUO)) {
            retCityType = FC_QUANGUO;
        } else if (nameCityType.equals(NAME_CITYTYPE_SHENGNEI)) {
            retCityType = FC_SHENGNEI;
        }
        return retCityType;
    }

    /**
     * Unmatched names give null, the all-operators code, and a null name throws
     * NullPointerException.
     */
    public static String nameToOperator(String nameOperator) {
        String retOperator = FC_OPERATOR_ALL;
        if (nameOperator.equals(NAME_OPERATOR_YIDONG)) {
            retOperator = FC_YIDONG;
        } else if (nameOperator.equals(NAME_OPERATOR_LIANTONG)) {
            retOperator = FC_LIANTONG;
        } else if (nameOperator.equals(NAME_OPERATOR_DIANXING)) {
            retOperator = FC_DIANXIN;
        }
        return retOperator;
    }

    /**
     * 将运营商字段值转成对应的文字
     *
     * @return 文字名称
     */
    public static String operatorToString(QueryBean queryBean) {
        String operator = queryBean.getOperators();
        String nameOperator = NAME_OPERATOR_ALL;
        // Codes with no branch, such as the "-100" start value, keep the default all-operators
        // name.
        if (FC_DIANXIN.equals(operator)) {
            nameOperator = NAME_OPERATOR_DIANXING;
        } else if (FC_YIDONG.equals(operator)) {
            nameOperator = NAME_OPERATOR_YIDONG;
        } else if (FC_LIANTONG.equals(operator)) {
            nameOperator = NAME_OPERATOR_LIANTONG;
        } else if (operator == null) {
            nameOperator = NAME_OPERATOR_ALL;
        }
        return nameOperator;
    }

    /**
     * 将城市字段值转成对应的文字
     *
     * @return 文字名称
     */
    public static String cityTypeToString(QueryBean queryBean) {
        String cityType = queryBean.getCityType();
        String nameCityType = NAME_CITYTYPE_ALL;
        // FC_CITY_ALL is null, so == here works as a null check.
        if (FC_CITY_ALL == cityType) {
            nameCityType = NAME_CITYTYPE_ALL;
        } else if (FC_QUANGUO.equals(cityType)) {
            nameCityType = NAME_CITYTYPE_QUANGUO;
        } else if (FC_SHENGNEI.equals(cityType)) {
            nameCityType = NAME_CITYTYPE_SHENGNEI;
        }
        return nameCityType;
    }
}
