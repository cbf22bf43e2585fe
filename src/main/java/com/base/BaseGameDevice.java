/*
 * Collects device facts for the game, either one at a time or gathered into a single JSON object
 * by getDeviceObject. Values such as model and OS version come from Build and fixed paths; the
 * others use the Application stored by initApplication, which must run before getDeviceId or
 * getDeviceObject because both read it. The device ID is computed once and cached for the rest of
 * the process. Several getters return an empty string or 0 instead of throwing when data is
 * unavailable.
 */
package com.base;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseGameDevice {
    /**
     * Cache filled by the first getDeviceId call and returned by every later one.
     */
    protected static String sDeviceId = null;
    private static Application sApp = null;

    public static void initApplication(Application applicaiton) {
        sApp = applicaiton;
    }

    /**
     * Uses Settings.Secure.ANDROID_ID; if that is null, empty or cannot be read, a random
     * 32-character hex UUID without hyphens is used instead. Either value is cached, but the
     * random one is not saved, so a new process gets a different one.
     */
    public static String getDeviceId() {
        if (sDeviceId != null) {
            return sDeviceId;
        }
        String d = "";
        try {
            d = Settings.Secure.getString(sApp.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (d == null || "".equals(d)) {
            d = UUID.randomUUID().toString().replace("-", "");
        }
        sDeviceId = d;
        return d;
    }

    /**
     * A JSONException stops filling at the failing key, so the object may hold only the keys put
     * before it.
     */
    public static JSONObject getDeviceObject() {
        JSONObject infoObject = new JSONObject();
        try {
            infoObject.put("model", getModel());
            infoObject.put("device_id", getDeviceId());
            infoObject.put("mac", getMac(sApp));
            infoObject.put("network", getNetworkType(sApp));
            infoObject.put("os_version", getOSVersion());
            infoObject.put("system_name", getSystemName());
            infoObject.put("cpu_abi", getCpuAbi());
            infoObject.put("broken", getBroken());
            infoObject.put("sdk_version", AndroidSDKVersion());
            infoObject.put("brand", getBrand());
            infoObject.put("imei", getImei(sApp));
            infoObject.put("total_memory", getTotalMemory(sApp));
            infoObject.put("rom_size", getRomSize());
            infoObject.put("sdcard_size", getSDCardSize());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoObject;
    }

    public static String getDeviceInfo() {
        JSONObject infoObject = getDeviceObject();
        return infoObject.toString();
    }

    /**
     * 手机型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Returns "" when there is no connection info, otherwise whatever WifiInfo reports as the MAC
     * address.
     */
    public static String getMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String mac = "";
        if (info != null) {
            mac = info.getMacAddress();
        }
        return mac;
    }

    /**
     * 获得网络类型
     *
     * @return "WIFI"、"GPRS" 或 "NO_NET"
     */
    public static String getNetworkType(Context context) {
        // connect manage
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null, not "NO_NET", when the connectivity service is unavailable.
        if (cm == null) {
            return null;
        }
        // network info
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "GPRS";
            }
        }
        // Also reached for connected networks that are neither Wi-Fi nor mobile, such as Ethernet;
        // every mobile connection reports "GPRS" whatever its generation.
        return "NO_NET";
    }

    /**
     * 获得os版本
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获得cpu架构
     */
    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    /**
     * Returns 1 when an su binary exists in either system directory, otherwise 0; an exception
     * while checking leaves 0.
     */
    public static int getBroken() {
        int isRoot = 0;
        try {
            if ((!new File("/system/bin/su").exists())
                    && (!new File("/system/xbin/su").exists())) {
                isRoot = 0;
            } else {
                isRoot = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRoot;
    }

    public static int AndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Returns "" for devices without telephony, when READ_PHONE_STATE is not granted, or when
     * reading the ID throws; otherwise the TelephonyManager device ID.
     */
    public static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // 判断设备没有手机功能
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
            return "";
        try {
            int permissionState = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            return telephonyManager.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取手机内存总量
     */
    public static long getTotalMemory(Context context) {
        // Only the first line of /proc/meminfo is read, which holds MemTotal in kB.
        String dir = "/proc/meminfo";
        String memoryLine = null;
        BufferedReader br = null;
        try {
            FileReader fr = new FileReader(dir);
            br = new BufferedReader(fr, 8);
            memoryLine = br.readLine();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Takes the text between the first ':' and the first 'k' and trims it: "MemTotal:  3891234
        // kB" gives "3891234", returned as kilobytes.
        String subMemoryLine = memoryLine.substring(
                memoryLine.indexOf(":") + 1, memoryLine.indexOf("k"))
                .trim();

        return Integer.parseInt(subMemoryLine);
    }

    // 名字
    public static String getSystemName() {
        return "android";
    }

    /***
     * get RomSize
     */
    public static String getRomSize() {
        // Reports free space (available blocks) of the data partition in KB, not its capacity, or
        // "" when StatFs fails.
        String romSize = "";
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory()
                    .getAbsolutePath());
            long blockSize = statFs.getBlockSizeLong();
            long availableBlocks = statFs.getAvailableBlocksLong();
            // For example 4096-byte blocks with 250000 available blocks give 4096 * 250000 / 1024
            // = 1000000 KB; the multiplication happens in long before dividing, so the product
            // cannot overflow int.
            long romSize_long = blockSize * availableBlocks / 1024;
            romSize = romSize_long + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return romSize;
    }

    /**
     * get SDCardSize
     */
    public static String getSDCardSize() {
        // Same calculation as getRomSize for primary external storage; returns "" when that
        // storage is not mounted or StatFs fails.
        String sdCardSize = "";
        boolean sdCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCard) {
            try {
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory()
                        .getAbsolutePath());
                long blockSize = statFs.getBlockSizeLong();
                long availableBlocks = statFs.getAvailableBlocksLong();
                long sdSize_long = blockSize * availableBlocks / 1024;
                sdCardSize = sdSize_long + "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sdCardSize;
    }
}
