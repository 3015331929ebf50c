package com.ry.zt.crackquery;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.api.QueryMainApiMgr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>
 * Description： 反编译移动查询服务类对外的接口
 * </p>
 *
 */
public class CMCCServiceApi {
    // COOKIE SP名
    public static final String SP_NAME_COOKIE = "CMCC_COOKIE";
    public static final String LOG_KEY = "log.crack.servicepwd.cmcc.userinfo";

    public static String verifyCodeUrl = "";

    /**
     * Empties only the file named SP_NAME_COOKIE. The per-number files read by autoQueryFlow4CMCC
     * are named mobile + SP_NAME_COOKIE and are left as they are. commit writes before returning.
     */
    public static void clear() {
        Context context = FlowCenterMgr.getAppContext();
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(SP_NAME_COOKIE, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            sharedPreferences.edit().clear().commit();
        }
    }

    public static void initCMCC() {

    }

    /**
     * Always false, so sendSMS in AccountBinddingByCmccCrack never reports a sent code.
     */
    public static boolean sendSms(String phone) {
       return false;
    }

    public static Bitmap getCMCCVcode() {
        return null;
    }

    /**
     * Always "", so every login through AccountBinddingByCmccCrack ends as code 0001.
     */
    public static String login4CMCC(String accountString, String password,
                                    String vCode, boolean getStringBySms) {
        return "";
    }

    public static String queryFlow4CMCC(String mobile) {
        return HttpUtils4CrackQuery.doGet4String("http://wap.js.10086.cn/LLMX.thtml");
    }

    /***
     * 自动查询流程
     *
     * @param mobile
     */
    public static String autoQueryFlow4CMCC(String mobile,
                                            String local_mobileNo_bindmobile_binduserId) {

        // Cookies are stored per number; every stored key except "time" becomes one cookie.
        String cookieString = "";
        SharedPreferences sharedPreferences = FlowCenterMgr.getAppContext().getSharedPreferences(mobile + SP_NAME_COOKIE, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return "";
        }
        Map map = sharedPreferences.getAll();
        if (map != null && !map.isEmpty()) {
            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if ("time".equals(key)) {
                    continue;
                }
                // Each entry is added as key=value; and the last ';' is cut below. For example,
                // {a=1, time=5, b=2} gives "a=1;b=2", in the map's order.
                cookieString = cookieString + key + "=" + map.get(key) + ";";
            }
        }
        if(FunctionUtil.isEmpty(cookieString)){
            cookieString = "";
        }else {
            cookieString = cookieString.substring(0, cookieString.length() - 1);
        }
        // Without stored cookies no request is made.
        if (FunctionUtil.isEmpty(cookieString)) {
            return "";
        }
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("Cookie", cookieString);
        String result = HttpUtils4CrackQuery.doGet4String("http://wap.js.10086.cn/LLMX.thtml", paramMap);
        if (FunctionUtil.isEmpty(result)) {
            return "";
        }
        //判断是否登录成功
        String[] resultParts = result.trim().replace("\\s", "").replace("\\n", "").split("htmlContent");
        // The text after the last "htmlContent" must be at least 100 characters long. Otherwise
        // the page counts as not logged in and "" is returned; an 80-character part gives "".
        if (resultParts != null && resultParts.length > 0) {
            if (resultParts[resultParts.length - 1].length() < 100) {
                return "";
            }
        }
        // The full response is uploaded, not the split part.
        return QueryMainApiMgr.getInstance().uploadUserFlowInfoDB(1, local_mobileNo_bindmobile_binduserId, result, "80003");
    }
}
