/*
 * Wraps the AIHelp customer-support SDK for the game: init starts the SDK with keys from
 * SDKConfig, and once the SDK reports it is ready, unread-message polling begins. Each polling
 * result is cached in sUnreadCount and the game is notified through SDKUtils' callbacker, after
 * which it reads the count with getUnreadCount. The remaining methods open the support screen and
 * push or clear the player's identity.
 */
package com.base;

import android.app.Activity;
import android.util.Log;

import com.utils.core.SDKUtils;

import java.util.HashMap;

import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

import org.json.JSONObject;

public class AihelperManager {
    private static String TAG = AihelperManager.class.getName();
    /**
     * Set only inside the initialized callback, so a second init call made before that callback
     * fires still passes the guard.
     */
    private static boolean sIsInitiFinish = false;
    /**
     * Last count delivered by polling; stays 0 until the first result arrives.
     */
    private static int sUnreadCount = 0;

    public static void init(Activity activity){
        if (sIsInitiFinish) {
            Log.d(TAG, "init: can not repeated!!!");
            return;
        }
        AIHelpSupport.init(activity, SDKConfig.getConfig(SDKConfig.SDK_Config_Key.AIHELP_APP_KEY), SDKConfig.getConfig(SDKConfig.SDK_Config_Key.AIHELP_DOMAIN), SDKConfig.getConfig(SDKConfig.SDK_Config_Key.AIHELP_APP_ID));
        AIHelpSupport.setOnAIHelpInitializedCallback(new OnAIHelpInitializedCallback() {
            @Override
            public void onAIHelpInitialized() {
                sIsInitiFinish = true;
                startUnreadMessageCountPolling();
            }
        });
    }

    private static void startUnreadMessageCountPolling() {
        AIHelpSupport.startUnreadMessageCountPolling(new OnMessageCountArrivedCallback() {
            @Override
            public void onMessageCountArrived(int unreadMessageCount) {
                sUnreadCount = unreadMessageCount;
                // Signals the game with code 3001 and an empty payload; the count itself has to be
                // fetched through getUnreadCount.
                SDKUtils.getCallbacker().finish(3001,"");
            }
        });
    }

    public static int getUnreadCount() {
        return sUnreadCount;
    }

    /**
     * Does nothing while the support UI is already open; a missing or empty "entraceId" falls back
     * to the default entrance configured in SDKConfig.
     */
    public static void showCustomService(HashMap<String,String> params){
        if (AIHelpSupport.isAIHelpShowing()) {
            return;
        }
        String entraceId = params.get("entraceId");
        if (entraceId == null || entraceId.isEmpty()) {
            entraceId = SDKConfig.getConfig(SDKConfig.SDK_Config_Key.AIHELP_DEFAULT_ENTRACE_ID);
        }
        AIHelpSupport.show(entraceId);
    }

    public static void updateUserInfo(HashMap<String,String> params){
        // Every entry of params, not only the keys read below, is sent as custom data.
        JSONObject customData  = new JSONObject(params);
        // The user ID prefers "role_id", then "uid", then an empty string; name and server ID fall
        // back to "unknown".
        String userId  = params.get("role_id");
        if (null == userId) {
            userId = params.get("uid");
        }

        if (userId == null) {
            userId = "";
        }
        String userName  = params.get("role_name");
        if (userName == null) {
            userName = "unknown";
        }

        String serverId  = params.get("sec");
        if (serverId == null) {
            serverId = "unknown";
        }
        UserConfig userInfo = new UserConfig.Builder()
                        .setUserId(userId)
                        .setUserName(userName)
                        .setServerId(serverId)
                        .setUserTags("")
                        .setCustomData(customData.toString())
                        .build();

        AIHelpSupport.updateUserInfo(userInfo);
    }

    public static void resetUserInfo(){
        AIHelpSupport.resetUserInfo();
    }
}
