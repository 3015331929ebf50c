package com.garvinex.framework.recommendmgr;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.garvinex.framework.recommendmgr.bean.InstallbackBean;
import com.garvinex.framework.recommendmgr.bean.InstallbackResponseBean;
import com.ry.zt.ZtTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class InstallbackNetworkHelperTest {

    /**
     * The install feedback is accepted once per device with a valid ticket; a bad ticket asks to
     * send again and a repeat needs no resubmission.
     */
    @Test
    public void feedbackIsAcceptedOncePerDevice() {
        Application app = ZtTestEnv.start();
        InstallDeviceUtil util = new InstallDeviceUtil();
        InstallbackBean bean = new InstallbackBean();
        bean.setAppcode("flowcircle");
        bean.setDeviceid(util.getDeviceID(app));
        bean.setApplyid("0000012345");
        bean.setApplymd5("0123456789abcdef0123456789abcdef");
        bean.setTimespan(util.getTimeSpan());
        bean.setAppversion("4");
        bean.setTicket("wrong");

        assertEquals("error resubmit=true", submit(bean));
        bean.setTicket(util.getMD5(bean.getAppcode() + bean.getDeviceid() + bean.getApplyid() + bean.getTimespan()));
        assertEquals("ok 3 resubmit=false", submit(bean));
        assertEquals("error resubmit=false", submit(bean));
    }

    private static String submit(InstallbackBean bean) {
        AtomicReference<String> result = new AtomicReference<>();
        new InstallbackNetworkHelper().startSubmit(bean, new InstallbackController.OnInstallbackResultListener() {
            @Override
            public void onSuccess(InstallbackResponseBean resultBean, boolean needReSubmit) {
                result.set("ok " + resultBean.getRet() + " resubmit=" + needReSubmit);
            }

            @Override
            public void onError(boolean needReSubmit) {
                result.set("error resubmit=" + needReSubmit);
            }
        });
        ZtTestEnv.waitFor(() -> result.get() != null);
        return result.get();
    }
}
