package com.ry.jarloader;

import android.content.Context;

import com.garvinex.framework.network.HttpRequestParameters;

import java.util.Map;

/**
 * 通过Jar包方式加载时与主工程交互的接口
 *
 */
public interface JarUtilsInterface {

    /**
     * 获得手机唯一标识(接口注释)
     *
     * @return
     */
    public String getDeviceId();

    /**
     * 3G网络(接口注释)
     *
     * @return
     */
    public boolean is3GNetwork(Context context);

    /**
     * 获得IMSI(接口注释)
     *
     * @return
     */
    public String getImsi(Context context);

    /**
     * 获得SIM卡号(接口注释)
     *
     * @return
     */
    public String getSimSerialNumber(Context context);

    /**
     * 获得服务商编码
     *
     * @param context
     * @return
     */
    public int getProvidersCode(Context context);

    /**
     * 添加md5 tkk参数
     *
     * @param parameters
     */
    public void addMd5TkkParma(HttpRequestParameters parameters);

    /**
     * 创建完整请求地址
     *
     * @param systemId
     * @param path
     * @param parameters
     * @return
     */
    public String createPrivateRequestUrl(int systemId, String path, HttpRequestParameters parameters);

    /**
     * 判断登陆状态
     *
     * @return
     */
    public boolean isAccountLogined();

    /**
     * 获得运营商
     *
     * @return
     */
    public String getAccountOperatorCode();

    /**
     * 获得cas
     *
     * @return
     */
    public String getAccountCasId();

    /**
     * 获得本地IP
     *
     * @return
     */
    public String getLocalIpAddress();

    /**
     * 获得绑定的手机号
     *
     * @return
     */
    public String getAccountPhoneNumber();

    /**
     * 通过公钥进行加密
     *
     * @param password
     * @return
     */
    public String encryptByCertificate(String password);

    /**
     * 通过http请求获得数据（以GET方式）
     *
     * @param url
     *            请求已定义好的URL
     * @param hostName
     *            动态代理host
     * @param port
     *            动态代理端口号
     * @param reqTimeout
     *            请求响应超时时间
     * @param parameters
     *            请求参数
     * @return 请求得到的数据
     */
    public String getDatabyHttpWithTimeOut(String url, String hostName, String port, long reqTimeout, Map<String, String> parameters);
}
