package com.mivatec.fclib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选条件：可选项、类型和已选项
 */
public class ConditionItem {

    /**
     * FilterCondition 的类型，-1 为未筛选
     */
    private int type = -1;

    private String selectName;

    private List<String> datas = new ArrayList<String>();

    public List<String> getDatas() {
        return datas;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSelectName() {
        return selectName;
    }

    public void setSelectName(String selectName) {
        this.selectName = selectName;
    }
}
