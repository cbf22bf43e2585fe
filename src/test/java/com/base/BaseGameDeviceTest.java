/*
 * Checks how BaseGameDevice describes the device under Robolectric. This covers a cached device id
 * taken from ANDROID_ID or made at random, a network label from the active connection, an IMEI
 * that needs a permission, and a JSON summary with storage sizes and memory. Each test builds
 * AppActivity, uses the application as context and clears the cached id. Shadows of the
 * connectivity manager, StatFs and Environment supply the values the device code reads.
 */
package com.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class BaseGameDeviceTest {
    private Context app;

    @Before
    public void launch() {
        Robolectric.buildActivity(AppActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
        // The id is cached in a static field that outlives a test. Clearing it here stops one
        // test's id from leaking into the next.
        BaseGameDevice.sDeviceId = null;
    }

    /**
     * Makes a network of the given type the active one, connected or disconnected, with matching
     * state and detailed state.
     */
    private void setNetwork(int type, boolean connected) {
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detailed = connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailed, type, 0, true, state));
    }

    @Test
    public void deviceIdIsAndroidIdAndCached() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");

        assertEquals("a1b2c3d4e5f60708", BaseGameDevice.getDeviceId());
        // Changing ANDROID_ID afterwards has no effect, because the first value is cached.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "changed");
        assertEquals("a1b2c3d4e5f60708", BaseGameDevice.getDeviceId());
    }

    @Test
    public void deviceIdWithoutAndroidIdIsRandomHexAndCached() {
        // With no ANDROID_ID set, the id is 32 lowercase hex characters.
        String id = BaseGameDevice.getDeviceId();

        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertEquals(id, BaseGameDevice.getDeviceId());
        BaseGameDevice.sDeviceId = null;
        // Clearing the cache produces a new random id, so the two generated ids differ.
        assertNotEquals(id, BaseGameDevice.getDeviceId());
    }

    @Test
    public void deviceInfoDescribesTheDevice() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        // Registers the data directory with 100 total, 50 free and 40 available blocks. rom_size
        // below is built from the available count.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 50, 40);
        // The SD card is measured only when mounted; its available blocks are 30.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 30);
        String memTotal;
        // Reads the first line of /proc/meminfo and keeps only its digits, to compare with
        // total_memory.
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"))) {
            memTotal = br.readLine().replaceAll("[^0-9]", "");
        }

        JSONObject info = new JSONObject(BaseGameDevice.getDeviceInfo());

        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(BaseGameDevice.getDeviceId(), info.getString("device_id"));
        assertEquals("WIFI", info.getString("network"));
        assertEquals("android", info.getString("system_name"));
        assertEquals(35, info.getInt("sdk_version"));
        assertEquals(Build.BRAND, info.getString("brand"));
        assertEquals(0, info.getInt("broken"));
        // READ_PHONE_STATE is not granted, so the IMEI is empty.
        assertEquals("", info.getString("imei"));
        assertEquals(Long.parseLong(memTotal), info.getLong("total_memory"));
        // Sizes are available blocks times BLOCK_SIZE divided by 1024, given as strings. For
        // example, the data directory gives 40 times BLOCK_SIZE over 1024.
        assertEquals(String.valueOf(40 * ShadowStatFs.BLOCK_SIZE / 1024), info.getString("rom_size"));
        assertEquals(String.valueOf(30 * ShadowStatFs.BLOCK_SIZE / 1024), info.getString("sdcard_size"));
        assertTrue(info.has("mac"));
        assertTrue(info.has("os_version"));
        assertTrue(info.has("cpu_abi"));
    }

    @Test
    public void networkTypeFollowsTheActiveNetwork() {
        setNetwork(ConnectivityManager.TYPE_MOBILE, true);
        // A connected mobile network is labelled GPRS.
        assertEquals("GPRS", BaseGameDevice.getNetworkType(app));
        setNetwork(ConnectivityManager.TYPE_WIFI, false);
        // A disconnected network gives NO_NET, and so does no active network at all.
        assertEquals("NO_NET", BaseGameDevice.getNetworkType(app));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("NO_NET", BaseGameDevice.getNetworkType(app));
    }

    @Test
    public void imeiNeedsReadPhoneState() {
        // The telephony shadow holds a device id, but it is returned only after READ_PHONE_STATE
        // is granted.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        assertEquals("", BaseGameDevice.getImei(app));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("356938035643809", BaseGameDevice.getImei(app));
    }

    @Test
    public void sdcardSizeIsEmptyWhenNotMounted() {
        // The storage state is not set to mounted here, so the SD card size is an empty string.
        assertEquals("", BaseGameDevice.getSDCardSize());
    }
}
