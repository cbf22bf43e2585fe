/*
 * Stores debug settings parsed from an ampersand-separated string in a static JSON table, and
 * returns an empty string for blank or absent keys.
 */
package org.cocos2dx.lua;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugTool{
	private static JSONObject debugInfo = new JSONObject();

	/**
	 * Starts true and is only ever set to false, so a later "midas_release=true" does not set it
	 * back.
	 */
	private static boolean midasRelease = true;
	public static boolean getMidasRelease(){
		return midasRelease;
	}

	public static String getDebugInfo(String key){
		if(key == null || "".equals(key)){
			return "";
		}
		return debugInfo.optString(key, "");
	}	

	public static String getDebugInfoByKeyValue(String key){
		return getDebugInfo(key);
	}

	// Parses settings of the form "key1=value1&key2=value2".
	public static void setDebugInfo(String debugSettings){
		if(debugSettings == null){
			return;
		}

		String[] settings = debugSettings.split("&");
		try{
			for(String setting: settings){
				// "key=" splits to one part and is skipped; "a=b=c" stores "b".
				String[] kv = setting.split("=");
				if(kv.length < 2){
					continue;
				}
			   	if("midas_release".equals(kv[0]) && "false".equals(kv[1])){
			   		midasRelease = false;
			   	}


				// A repeated key overwrites its earlier value.
				debugInfo.put(kv[0], kv[1]);
			}
			Log.d("DebugTool", "debugInfo: " + debugInfo.toString());
		}catch(JSONException e){
			Log.e("DebugTool", "set debug info error");
			e.printStackTrace();
		}
	}
}
