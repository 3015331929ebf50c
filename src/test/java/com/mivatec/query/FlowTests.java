package com.mivatec.query;

import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.standin.StandInServer;

import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

/**
 * Start of the flow tests (the app is FcApp): the stand-in server, empty storage and the seeded
 * user C1001 signed in. Also a wait that keeps the main looper running.
 */
public class FlowTests {

    public static StandInServer start() {
        StandInServer server = StandInServer.start();
        FSetSpref.getInstance().clearSaveData();
        AccountCenterMgr.getInstance().setAccountInfo("C1001", "seed-token-c1001", 0, "138****0001", 1, 3, "北京");
        return server;
    }

    /**
     * Gives the SMS manager a telephony SMS service, so that it sends (Robolectric records what is
     * sent); its calls answer with defaults.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void enableSms() throws Exception {
        Class<?> iSms = Class.forName("com.android.internal.telephony.ISms");
        Object service = Proxy.newProxyInstance(iSms.getClassLoader(), new Class<?>[]{iSms}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            if (method.getName().equals("asBinder")) {
                return new Binder();
            }
            return r == int.class ? 0 : r == long.class ? 0L : r == boolean.class ? (Object) false : null;
        });
        ShadowServiceManager.addBinderService("isms", (Class) iSms, (IInterface) service);
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
