package com.mivatec.common.base.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivatec.common.base.bean.BaseResponse;
import com.mivatec.common.base.bean.GetPublicKeyResponse;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.network.HttpGetRequest;
import com.mivatec.common.network.HttpRequestCompletedListener;
import com.mivatec.common.network.HttpRequestHelper;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.network.HttpResponseResultModel;
import com.mivatec.common.network.ParametersNameValuePair;
import com.mivatec.standin.StandInServer;
import com.quanodor.config.AppConfig;
import com.quanodor.core.util.Md5Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BaseApiTest {

    @Before
    public void setUp() {
        StandInServer.start();
    }

    @Test
    public void publicKeyTravelsThroughTheHelperAndIsCached() throws Exception {
        final AtomicReference<HttpResponseResultModel> reply = new AtomicReference<>();
        new BaseApi() {
        }.requestPublickey(new HttpRequestCompletedListener() {
            @Override
            public void httprequestCompleted(HttpResponseResultModel result, boolean isCache) {
                reply.set(result);
            }

            @Override
            public void httprequestException(HttpResponseResultModel result) {
                reply.set(result);
            }
        });
        GetPublicKeyResponse key = BaseDataParaser.parseGetPublicKeyResponse(await(reply).getResult());
        assertEquals("0000", key.getCode());
        assertNotNull(KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(key.getPublicKey()))));

        BaseApi.ClearCacheData("public_key_save_time", "public_key_json");
        assertEquals(key.getPublicKey(), BaseApi.requestPublickey());
        assertTrue(BaseApi.IsCacheDataAvailable(72, "public_key_save_time", "public_key_json"));
    }

    @Test
    public void aFailedRequestReportsTheException() throws Exception {
        final AtomicReference<HttpResponseResultModel> failed = new AtomicReference<>();
        HttpRequestHelper helper = new HttpRequestHelper(new HttpGetRequest(null, BaseApi.KKServerUrl + "v1/no/such/path"));
        helper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
            @Override
            public void httprequestCompleted(HttpResponseResultModel result, boolean isCache) {
            }

            @Override
            public void httprequestException(HttpResponseResultModel result) {
                failed.set(result);
            }
        });
        helper.startHttpRequest(false);
        assertEquals("网络请求失败,没有对应服务或达不到服务器", await(failed).getException());
    }

    @Test
    public void theFrameworkHelperGoesThroughTheProxyToo() throws Exception {
        final AtomicReference<com.garvinex.framework.network.HttpResponseResultModel> reply = new AtomicReference<>();
        com.garvinex.framework.network.HttpRequestHelper helper = new com.garvinex.framework.network.HttpRequestHelper(
                new com.garvinex.framework.network.HttpGetRequest(null, BaseApi.KKServerUrl + "v9/system/protocol"));
        helper.setHttpRequestCompletedListener(new com.garvinex.framework.network.HttpRequestCompletedListener() {
            @Override
            public void httprequestCompleted(com.garvinex.framework.network.HttpResponseResultModel result, boolean isCache) {
                reply.set(result);
            }

            @Override
            public void httprequestException(com.garvinex.framework.network.HttpResponseResultModel result) {
                reply.set(result);
            }
        });
        helper.startHttpRequest(false);
        assertEquals("0000", BaseDataParaser.parseBaseResponse(await(reply).getResult()).getCode());
    }

    @Test
    public void requestUrlsAreVersionedPrivatePathsOfTheDevice() {
        HttpRequestParameters params = new HttpRequestParameters();
        params.addParameters("casId", "c 1");
        assertEquals("http://kk.example/v7/private/" + AppConfig.DEVICE_ID + "/coupon/check?casId=c%201",
                BaseApi.createFullRequestUrl(7, "/coupon/check", params));
        assertEquals("http://kk.example/v8/private/" + AppConfig.DEVICE_ID + "/weibo/uploadImg",
                BaseApi.createPrivateRequestUrl(8, "weibo/uploadImg"));
    }

    @Test
    public void signingAddsATimestampAndTheMd5OfTheSortedPairs() {
        HttpRequestParameters params = new HttpRequestParameters();
        params.addParameters("positions", "home,welcome");
        BaseApi.addMd5TkkParma4Public(params);

        List<String> signed = new ArrayList<>();
        String tkk = null;
        for (ParametersNameValuePair p : params.getParameters()) {
            if ("tkk".equals(p.getName())) {
                tkk = p.getValue();
            } else {
                signed.add(p.getName() + "=" + p.getValue());
            }
        }
        assertTrue(signed.contains("appCode=flowcircle"));
        assertTrue(signed.get(signed.size() - 1).startsWith("timestamp="));
        Collections.sort(signed);
        assertEquals(Md5Utils.get(String.join("&", signed)), tkk);

        BaseResponse reply = BaseDataParaser.parseBaseResponse(com.mivatec.common.utils.NetworkUtilities
                .getDatabyHttpWithTimeOut(BaseApi.createFullRequestUrl(7, "cms/getResourceList", params), 10000));
        assertEquals("0000", reply.getCode());
    }

    @Test
    public void cachedDataExpiresAfterTheGivenHours() {
        BaseApi.SetCacheData("t_time", "t_json", "{\"code\":\"0000\"}");
        assertTrue(BaseApi.IsCacheDataAvailable(1f, "t_time", "t_json"));

        FSetSpref.getInstance().setSaveLong("t_time", System.currentTimeMillis() - 2 * 3600 * 1000L);
        assertFalse(BaseApi.IsCacheDataAvailable(1.5f, "t_time", "t_json"));
        assertTrue(BaseApi.IsCacheDataAvailable(2.5f, "t_time", "t_json"));

        BaseApi.ClearCacheData("t_time", "t_json");
        assertFalse(BaseApi.IsCacheDataAvailable(2.5f, "t_time", "t_json"));
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(ref.get());
        return ref.get();
    }
}
