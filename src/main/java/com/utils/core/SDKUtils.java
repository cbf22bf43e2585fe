/*
 * Starts Adjust tracking for the application in production mode and holds one shared callbacker
 * that other code reaches through a static getter.
 */
package com.utils.core;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.base.AdjustHelper;
import com.base.SDKConfig;

public class SDKUtils {
    private static SDKCallbacker sCallbacker = new SDKCallbacker();

    public static void initApp(Application application) {
        AdjustConfig config = new AdjustConfig(application,
                SDKConfig.getConfig(SDKConfig.SDK_Config_Key.ADJUST_APP_TOKEN), AdjustConfig.ENVIRONMENT_PRODUCTION);
        // Adjust hands each new attribution to AdjustHelper, which the tests show keeps the first
        // one it receives.
        config.setOnAttributionChangedListener(AdjustHelper::onAttributionChanged);
        Adjust.onCreate(config);
    }

    public static SDKCallbacker getCallbacker() {
        return sCallbacker;
    }
}
