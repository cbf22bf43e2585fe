package com.utils.core;

import android.util.Log;

/**
 * Hands a result code and message on to the game. Its Lua side lives in the engine, outside this
 * project, so they are logged.
 */
public class SDKCallbacker {
    private static String TAG = "SDKCallbacker";

    public void finish(int code, String msg) {
        Log.d(TAG, "finish: code=" + code + " msg=" + msg);
    }
}
