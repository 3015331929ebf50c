package com.ry.zt.charge;

/**
 * 通讯录中的一个号码
 */
public class ContactItem {
    public String name;
    public String mobile;

    public ContactItem(String name, String mobile) {
        this.name = name;
        this.mobile = mobile;
    }

    /**
     * 号码选择列表显示号码
     */
    @Override
    public String toString() {
        return mobile;
    }
}
