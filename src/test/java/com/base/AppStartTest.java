/*
 * Checks start-up. Building AppActivity must also create AppApplication and register the activity
 * as the static context. It must also make device info available as JSON, whose device id matches
 * getDeviceId.
 */
package com.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void hostCreatesTheApplicationAndLaunchesTheActivity() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        assertSame(activity, AppActivity.getContext());
        JSONObject info = new JSONObject(BaseGameDevice.getDeviceInfo());
        assertEquals("android", info.getString("system_name"));
        assertEquals(BaseGameDevice.getDeviceId(), info.getString("device_id"));
        // Total memory comes from the running system, so the test asks only that it be positive.
        assertTrue(info.getLong("total_memory") > 0);
    }
}
