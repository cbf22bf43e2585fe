/*
 * Checks the BaseGameUtils helpers against a live AppActivity. These are opening a URL through a
 * view intent, an alert that cannot be cancelled, file writes with append, no-overwrite and
 * substring rules, Base64 encoding, and the app key hash taken from the first package signature.
 * Files go under a game folder in the activity's files directory.
 */
package com.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import java.io.File;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BaseGameUtilsTest {
    private AppActivity activity;
    private String dir;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The folder is not created here; the first write creates it.
        dir = new File(activity.getFilesDir(), "game").getPath();
    }

    @Test
    public void loadUrlOpensTheUrl() {
        // A non-empty URL starts an ACTION_VIEW intent with the URL as its data.
        BaseGameUtils.loadUrl(activity, "https://example.com/news", 0);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/news", intent.getDataString());
    }

    @Test
    public void loadUrlWithoutUrlOnlyLogsAnError() {
        // An empty URL and a null URL each start nothing and log one error under the BaseGameUtils
        // tag, two in all.
        BaseGameUtils.loadUrl(activity, "", 0);
        BaseGameUtils.loadUrl(activity, null, 0);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, ShadowLog.getLogsForTag("BaseGameUtils").size());
    }

    @Test
    public void alertDialogCannotBeCancelledAndItsButtonCallsTheListener() {
        int[] clicked = {0};
        // The listener is bound to the positive button, whose label is the fourth argument.
        BaseGameUtils.showAlertDialog(activity, "Notice", "Server is busy", "OK",
                (DialogInterface dialog, int which) -> clicked[0]++);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Server is busy", shadowOf(dialog).getMessage());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // The dialog cannot be cancelled, so back or an outside tap does not dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clicks are handled on the main looper, so it is idled before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicked[0]);
    }

    @Test
    public void filesAreWrittenAndReadBack() {
        assertTrue(BaseGameUtils.writeToFile("a.txt", dir, "first file", false));
        // The last two numbers are a start index and a length: 3 characters of abcdef from index 2
        // give cde.
        assertTrue(BaseGameUtils.writeToFile("b.txt", dir, "abcdef", false, 2, 3));
        // A length of -1 takes the rest of the string from the start index, so abcdef from index 2
        // gives cdef.
        assertTrue(BaseGameUtils.writeToFile("c.txt", dir, "abcdef", false, 2, -1));

        assertEquals("first file", BaseGameUtils.readFile(dir + "/a.txt"));
        assertEquals("cde", BaseGameUtils.readFile(dir + "/b.txt"));
        assertEquals("cdef", BaseGameUtils.readFile(dir + "/c.txt"));
        // A missing file reads as an empty string.
        assertEquals("", BaseGameUtils.readFile(dir + "/missing.txt"));
    }

    @Test
    public void appendAddsToTheEndAndAnExistingFileIsNotOverwritten() {
        BaseGameUtils.writeToFile("log.txt", dir, "abc", false);
        // Append adds to the end, so abc then def gives abcdef.
        assertTrue(BaseGameUtils.writeToFile("log.txt", dir, "def", true));
        assertEquals("abcdef", BaseGameUtils.readFile(dir + "/log.txt"));

        // Without append, an existing file is left as it is and the write returns false.
        assertFalse(BaseGameUtils.writeToFile("log.txt", dir, "xyz", false));
        assertEquals("abcdef", BaseGameUtils.readFile(dir + "/log.txt"));

        new File(dir, "folder").mkdir();
        // A directory where the file should be makes the write fail even in append mode.
        assertFalse(BaseGameUtils.writeToFile("folder", dir, "xyz", true));
    }

    @Test
    public void base64RoundTrips() {
        // The encoded text ends with a newline, and decoding accepts the text without it.
        assertEquals("aGVsbG8gd29ybGQ=\n", BaseGameUtils.base64Encode("hello world"));
        assertEquals("hello world", BaseGameUtils.base64Decode("aGVsbG8gd29ybGQ="));
    }

    @Test
    public void appKeyHashIsBase64OfTheSha1OfTheFirstSignature() throws Exception {
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // Two signatures are installed, and only the first one feeds the hash.
        info.signatures = new Signature[]{new Signature("abc".getBytes()), new Signature("other".getBytes())};

        // SHA-1("abc") is a9993e36 4706816a ba3e2571 7850c26c 9cd0d89d.
        assertEquals("qZs+LnfWnPs2YfGwvWKTgQeC5O4=\n", BaseGameUtils.getAppKeyHash(activity));
    }

    @Test
    public void appKeyHashIsEmptyWhenThePackageIsNotInstalled() {
        shadowOf(activity.getPackageManager()).removePackage(activity.getPackageName());

        // Once the package is removed, the lookup gives an empty string instead of an exception.
        assertEquals("", BaseGameUtils.getAppKeyHash(activity));
    }
}
