package com.quanodor.repository.callback;

import com.quanodor.model.UserInfo;

/**
 * 登录/授权结果
 */
public interface IAccountAuth extends IData {
    void onAuth(boolean isSuccess, UserInfo userInfo);
}
