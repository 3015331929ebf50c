package com.mivatec.flowAlert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mivatec.common.cache.FSetSpref;
import com.mivatec.fcdot.dlg.FloatAddAty1;
import com.mivatec.query.FlowTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowAlertControllerTest {

    @Test
    public void homeRecommendationPopsUpOnceWithinItsCooldown() throws Exception {
        FlowTests.start();
        Application app = RuntimeEnvironment.getApplication();
        FlowAlertController.getInstance().onEnterHome(app);
        FlowTests.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(FloatAddAty1.class.getName(), popup.getComponent().getClassName());
        SmartRecommendProduct product = (SmartRecommendProduct) popup.getSerializableExtra("product");
        assertEquals("home", product.getTriggerType());
        assertEquals(1, (int) product.getProduct().getOperators());

        // A shown low-level recommendation waits 12 hours before the same trigger shows again.
        FlowAlertController.getInstance().onEnterHome(app);
        FlowTests.await(() -> !FSetSpref.getInstance().getSaveString("sp_key_recommend_json_data_TMP").isEmpty());
        FlowTests.await(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
