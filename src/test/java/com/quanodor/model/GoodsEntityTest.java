package com.quanodor.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GoodsEntityTest {

    @Test
    public void goodsParseKeepsTheServerFieldsAndDefaultsTheMissingOnes() throws Exception {
        GoodsEntity goods = GoodsEntity.parase(new JSONObject("{\"goodsName\":\"无线蓝牙耳机\",\"platformType\":\"JD\","
                + "\"price\":199,\"couponPriceNum\":50,\"saleMonthNum\":12000,\"watchword\":\"￥abc￥\","
                + "\"smallImages\":[\"http://a/1.png\",\"http://a/2.png\"]}"));
        assertEquals("无线蓝牙耳机", goods.getGoodsName());
        assertEquals(199d, goods.getPrice(), 0);
        assertEquals(50d, goods.getCouponPriceNum(), 0);
        assertEquals(12000L, (long) goods.getSaleMonthNum());
        assertEquals(Arrays.asList("http://a/1.png", "http://a/2.png"), goods.getSmallImages());
        assertEquals("京东", goods.getPlatformTypeName());

        GoodsEntity bare = GoodsEntity.parase(new JSONObject("{\"goodsName\":\"芒果干\",\"platformType\":\"XX\"}"));
        assertEquals(0d, bare.getCouponPriceNum(), 0);
        assertNull(bare.getSmallImages());
        assertEquals("", bare.getCouponUrl());
        assertEquals("", bare.getPlatformTypeName());
    }
}
