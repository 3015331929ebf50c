package com.mivatec.main.ui.my.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mivatec.fclib.model.UserInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyDataParaseHelperTest {

    private final MyDataParaseHelper helper = new MyDataParaseHelper();

    @Test
    public void missingProfileFieldsFallBackToTheNicknameAndMale() {
        UserInfoResponse r = helper.paraseUserInfoResponse(
                "{\"code\":\"0000\",\"msg\":\"ok\",\"data\":{\"casId\":\"C9\",\"nickName\":\"138****0009\",\"birthDay\":\"2000-01-02\"}}");
        assertEquals("0000", r.getCode());
        assertEquals(-1, r.getMustShow());
        assertEquals("138****0009", r.getUserNickName());
        assertEquals("M", r.getGender());
        assertEquals("男", r.getGenderName());
        assertEquals("", r.getIco());
        assertEquals("", r.getUserSign());
        assertEquals("2000-01-02", r.getBirthDay());
    }

    @Test
    public void aShortDataValueKeepsOnlyTheEnvelopeAndShortOrNonJsonTextIsNoProfile() {
        UserInfoResponse r = helper.paraseUserInfoResponse("{\"code\":\"3001\",\"msg\":\"请重新登录\",\"mustShow\":1,\"data\":{}}");
        assertEquals("3001", r.getCode());
        assertEquals(1, r.getMustShow());
        assertNull(r.getCasId());
        assertNull(helper.paraseUserInfoResponse("{\"code\":1}"));
        assertNull(helper.paraseUserInfoResponse("<html>error page</html>"));
    }
}
