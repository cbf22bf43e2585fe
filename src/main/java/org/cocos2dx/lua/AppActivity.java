/*
 * Hosts the game as its activity. It publishes itself as a static context, starts customer service
 * on create, and forwards resume and pause to Adjust so that sessions follow the screen.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.base.AihelperManager;

public class AppActivity extends Activity {
    private static AppActivity sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext returns null until the first onCreate reaches this line.
        sContext = this;
        // The Lua bridge passes no Activity, so customer service starts here.
        AihelperManager.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Adjust.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Adjust.onPause();
    }
}
