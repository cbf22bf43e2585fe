/*
 * Keeps the Adjust attribution available to the game even when the Adjust SDK has none in memory,
 * and exposes it as a JSON string. The attribution callback converts the attribution to JSON and
 * stores it in a file under the app's files directory. getAdjustAttribution prefers the SDK's live
 * value and falls back to that file. A separate key/value SQLite table offers a second store for
 * the same JSON. Every path reaches the app context through AppActivity.getContext(), so that
 * context must be ready before any method runs; the Google advertising ID is fetched here too.
 */
package com.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.File;
import java.io.IOException;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AdjustHelper {
	private static String TAG = "AdjustHelper";
	/**
	 * File name under getFilesDir() that holds the attribution JSON written by
	 * writeAttributionToFile and read back by readAttributionFromFile.
	 */
	private static final String adjustAttributionFileName = "adjustAttribution.txt";
	private static final String DATABASE_TABLE_NAME = "adjusthelper";
	private static final String DATABASE_NAME = "adjusthelper";
	/**
	 * Creates the two-column key/value table; the primary key on 'key' lets the 'replace into'
	 * writer overwrite an earlier row for the same key instead of adding a second one.
	 */
	private static final String CMD_DATABASE_CREATER = "CREATE TABLE if not exists %s ('key' varchar(128), 'value' varchar(512), primary key('key'))";
	private static final String CMD_DATABASE_WRITER = "replace into %s ('key', 'value') values(?, ?)";
	private static final String CMD_DATABASE_READER = "SELECT value FROM %s WHERE key=?";
	/**
	 * Set once the attribution callback has fired at least once; nothing in this class resets it.
	 */
	private static boolean bInitAttribution = false;

	// AdjustAttribution Callback
	public static void onAttributionChanged(AdjustAttribution attribution) {
		bInitAttribution = true;
		// A null attribution is ignored, so the file keeps whatever was saved before.
		if (attribution != null) {
			// save attribution to file
			writeAttributionToFile(attribution, false);
		}
	}

	/**
	 * Returns the SDK's current attribution, or the copy saved to file when the SDK has none, for
	 * example early in a launch before the callback arrives; null when neither exists.
	 */
	public static AdjustAttribution getAdjustAttribution() {
		AdjustAttribution attribution = Adjust.getAttribution();
		if (attribution != null) {
			return attribution;
		}else
		{
			return readAttributionFromFile();
		}
	}



	/**
	 * Serializes whatever getAdjustAttribution finds; an absent attribution and a JSON error both
	 * yield an empty string, so callers cannot tell the two apart.
	 */
	public static String getAdjustAttributionJson() {
		AdjustAttribution attribution = getAdjustAttribution();
		if (attribution != null) {
			try {
				return attributionToJson(attribution).toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Every field is written, with null strings replaced by "", so the object always carries the
	 * same eleven keys.
	 */
	public static JSONObject attributionToJson(AdjustAttribution attribution) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("tracker_token", null == attribution.trackerToken ? "" : attribution.trackerToken);// Tracker token of current attribution
		result.put("tracker_name", null == attribution.trackerName ? "" : attribution.trackerName);// Tracker name of current attribution.
		result.put("network", null == attribution.network ? "" : attribution.network);// Network grouping level.
		result.put("campaign", null == attribution.campaign ? "" : attribution.campaign);// Campaign grouping level.
		result.put("adgroup", null == attribution.adgroup ? "" : attribution.adgroup);// Ad group grouping level.
		result.put("creative", null == attribution.creative ? "" : attribution.creative);// Creative grouping level.
		result.put("click_label", null == attribution.clickLabel ? "" : attribution.clickLabel);// Click label of current attribution. 
		result.put("adid", null == attribution.adid ? "" : attribution.adid); // This is the Adjust unique device identifier (adid). The adid is a device identifier available for every device.
		result.put("cost_type", null == attribution.costType ? "" : attribution.costType); // This is the cost type of current attribution. 
		// costAmount is a Double; a NaN is replaced by "" because org.json rejects NaN numbers
		// with a JSONException, which would abort the whole conversion.
		result.put("cost_amount", null == attribution.costAmount || attribution.costAmount.isNaN() ? "" : attribution.costAmount); // This is the cost amount of current attribution. 
		result.put("cost_currency", null == attribution.costCurrency ? "" : attribution.costCurrency); // This is the cost currency of current attribution. 
		return result;
	}

	/**
	 * BaseGameUtils.writeToFile with isAppend false refuses to touch an existing file, so only the
	 * first attribution written here stays on disk and later callbacks leave it unchanged.
	 */
	private static void writeAttributionToFile(AdjustAttribution attribution, boolean isJson) {
		File dir = AppActivity.getContext().getFilesDir();
		String dir_path = dir.getPath();
		try {
			String value = attributionToJson(attribution).toString();

			BaseGameUtils.writeToFile(adjustAttributionFileName, dir_path, value, false);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds an AdjustAttribution from the saved JSON, passing its stored adid; a missing file
	 * returns null, and so does an unreadable one, because readFile then yields "" and parsing ""
	 * throws a JSONException.
	 */
	private static AdjustAttribution readAttributionFromFile() {
		File file = new File(AppActivity.getContext().getFilesDir(),adjustAttributionFileName);
		if (!file.exists()) {
			return null;
		}
		String attriString = BaseGameUtils.readFile(file.getPath());
		try {
			JSONObject json = new JSONObject(attriString);
			return AdjustAttribution.fromJson(json,json.optString("adid", ""),"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Stores the attribution JSON under the fixed key "attribution", the same key
	 * readFromDataBase() reads back.
	 */
	public static boolean writeToDataBase(AdjustAttribution attribution) {
		try {
			String json = attributionToJson(attribution).toString();
			return writeToDataBase("attribution", json);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Opens the database on every call and closes it afterwards; returns false only when no
	 * database could be opened.
	 */
	public static boolean writeToDataBase(String key, String value) {
		SQLiteDatabase db = openOrCreateDatabase();
		if (db == null) {
			return false;
		}
		String sql = String.format(CMD_DATABASE_WRITER, DATABASE_TABLE_NAME);
		db.execSQL(sql, new Object[]{key, value});
		db.close();
		return true;
	}
	
	public static AdjustAttribution readFromDataBase() {
		String json = readFromDataBase("attribution");
		if (json == null || json.isEmpty()) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			return AdjustAttribution.fromJson(jsonObject,jsonObject.optString("adid", ""),"");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}	
	}
	
	/**
	 * Returns the value for key, or null when no row matches or the database could not be opened;
	 * the cursor and database are closed on both paths.
	 */
	public static String readFromDataBase(String key) {
		String result = null;
		SQLiteDatabase db = openOrCreateDatabase();
		if (db != null) {
			String sql = String.format(CMD_DATABASE_READER, DATABASE_TABLE_NAME);
			Cursor c = db.rawQuery(sql, new String[]{key});
			// The key is the primary key, so at most one row matches and only the first is read.
			if (c != null && c.moveToNext()) {
				result = c.getString(c.getColumnIndex("value"));
			} 
			if (c != null) {
				c.close();
			}
			db.close();
		}
		return result;
	}
	
	
	
	/**
	 * Opens the private "adjusthelper" database; the table is created only on the branch where the
	 * database file did not exist before this call.
	 */
	public static SQLiteDatabase openOrCreateDatabase() {
		File databaseFile = AppActivity.getContext().getDatabasePath(DATABASE_NAME);
        SQLiteDatabase db = null;
        if (databaseFile != null && databaseFile.exists()) {
			db = AppActivity.getContext().openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		}else
		{
			db = AppActivity.getContext().openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			db.execSQL(String.format(CMD_DATABASE_CREATER, DATABASE_TABLE_NAME));
		}
        return db;	
	}

	/**
	 * Asks Google Play services for the advertising ID; this call blocks and the library rejects
	 * it on the main thread, so run it on a background thread. Returns null when any of the three
	 * caught exceptions occurs.
	 */
	public static String getGoogleAdId() {
		AdvertisingIdClient.Info adInfo = null;
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppActivity.getContext());
			Log.d(TAG,"getGoogleID: " + adInfo.getId());
			return adInfo.getId();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {			
			e.printStackTrace();			
		} catch (GooglePlayServicesRepairableException e) {			
			e.printStackTrace();			
		}	
		return null;
	}
	
}
