package com.mivatec.fclib.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivatec.order.bean.HistoryOrderListResponse;
import com.ry.zt.product.bean.PhoneProductModel;
import com.ry.zt.product.bean.ProductModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductParserTest {

    @Test
    public void aProductKeepsItsPaymentsRegionsAndOrderModeAndDropsZeroDebris() throws Exception {
        ProductModel p = ProductParser.getProductModel(new JSONObject("{\"productId\":101,\"displayName\":\"A\",\"fee\":5,"
                + "\"flowType\":\"BACK\",\"paymentList\":[{\"key\":\"ALIPAY\",\"name\":\"支付宝\"},\"x\",{\"key\":\"ALIPAY\",\"name\":\"支付宝钱包\"}],"
                + "\"regionType\":\"[\\\"全国\\\",\\\"\\\"]\",\"debrisUseCount\":\"0\",\"debrisGetCount\":\"3\","
                + "\"orderMode\":{\"mode\":\"DISABLE_ORDER\",\"notice\":\"n\",\"realInventoryCount\":2}}"));
        assertEquals(101L, p.getProductId().longValue());
        assertEquals(1, p.getPaymentList().size());
        assertEquals("支付宝钱包", p.getPaymentList().get("ALIPAY"));
        assertEquals(List.of("全国"), p.getRegionTypeList());
        assertEquals("", p.getDebrisUseCount());
        assertEquals("3", p.getDebrisGetCount());
        assertEquals("DISABLE_ORDER", p.getOrderMode().getMode());
        assertEquals(-1, p.getTagType().intValue());

        assertNull(ProductParser.getProductModel(new JSONObject("{\"productId\":1,\"regionType\":\"全国\"}")));
    }

    @Test
    public void repliesWithoutDataOrWithAnErrorCodeCarryNoProducts() {
        ProductParser parser = new ProductParser();
        ProductModel failed = parser.parseProductSingleModleBean("{\"code\":\"2001\",\"msg\":\"m\",\"data\":{\"productId\":1,\"displayName\":\"A\"}}");
        assertTrue(failed.isError());
        assertEquals("2001", failed.getCode());

        PhoneProductModel empty = parser.parsePhoneProductModel("{\"code\":\"0000\",\"data\":{}}");
        assertEquals("0000", empty.getCode());
        assertNull(empty.getData());
        assertNull(parser.parsePhoneProductModel("not json"));
    }

    @Test
    public void orderHistoryRowsNeedAnArrayAndDropBlankSteps() {
        OrderParser parser = new OrderParser();
        HistoryOrderListResponse list = parser.paraseHistoryOrders("{\"code\":\"0000\",\"data\":[{\"orderNo\":\"N1\",\"status\":21,"
                + "\"statusDesc\":[\"已下单\",\"\",\"待支付\"],\"statusIndex\":1,\"enable\":\"true\"}]}");
        assertEquals("N1", list.getBeans().get(0).getOrderNo());
        assertEquals(21, list.getBeans().get(0).getStatus());
        assertEquals(List.of("已下单", "待支付"), list.getBeans().get(0).getStatusDesc());
        assertTrue(list.getBeans().get(0).isEnable());

        assertNull(parser.paraseHistoryOrders("{\"code\":\"0000\",\"data\":{\"orderNo\":\"N1\"}}"));
        assertNull(parser.paraseHistoryOrders("{\"code\":\"0000\",\"data\":[]}").getBeans());
    }
}
