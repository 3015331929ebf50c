package com.ry.zt.resource;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResourceBeanTest {

    private static ResourceBean bean(int isOpen, long startTime, long endTime) {
        ResourceBean bean = new ResourceBean();
        bean.setIsOpen(isOpen);
        bean.setStartTime(startTime);
        bean.setEndTime(endTime);
        return bean;
    }

    @Test
    public void onlyOpenResourcesInsideTheirTimeWindowTakeEffect() {
        long now = System.currentTimeMillis();
        assertTrue(bean(1, 0, 0).isEffect());
        assertTrue(bean(1, now - 60000, now + 60000).isEffect());
        assertFalse(bean(0, 0, 0).isEffect());
        assertFalse(bean(1, 0, now - 60000).isEffect());
        assertFalse(bean(1, now + 60000, 0).isEffect());
    }
}
