package com.ry.zt.crackquery;

/**
 * 按号码识别接口返回的登录方式选校验工具：80003 移动服务密码，90003 电信服务密码，其他走短信验证码
 */
public class AccountBinddingFactory {

    public AccountBinddingInterface createBinddingToolByLoginType(String loginType) {
        if ("80003".equals(loginType)) {
            return new AccountBinddingByCmccCrack();
        } else if ("90003".equals(loginType)) {
            return new AccountBinddingByCtccCrack();
        }
        return new AccountBinddingByCommon();
    }
}
