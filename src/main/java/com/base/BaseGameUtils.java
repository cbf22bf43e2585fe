/*
 * Static helpers for the game's Android layer: opening a URL in an external viewer, showing a
 * one-button dialog, writing and reading text files (used by AdjustHelper to persist attribution),
 * Base64 conversion of strings, and hashing an app signature. The file helpers report failure
 * through a false or empty return instead of exceptions.
 */
package com.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BaseGameUtils {
    private static String TAG = "BaseGameUtils";


    /**
     * A null or empty URL only logs an error; otherwise the URL goes to whichever activity handles
     * ACTION_VIEW for it.
     */
    public static void loadUrl(Activity activity, String url, int flage) {
        if (url == null || "".equals(url)) {
            Log.e(TAG, "loadUrl failure: invaild url!!!!");

        } else {
            Uri uri = Uri.parse(url);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * The dialog cannot be dismissed with back or by tapping outside, so its single positive
     * button is the only way to close it.
     */
    public static void showAlertDialog(Context context, String title, String message, String bname, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton(bname, listener)
                .setMessage(message)
                .setCancelable(false)
                .show();
    }

    /**
     * Writes the whole text, since length -1 means up to the end.
     */
    public static boolean writeToFile(String filename, String path, String text, boolean isAppend) {
        return writeToFile(filename, path, text, isAppend, 0, -1);
    }

    /**
     * Writes a slice of the text's bytes starting at begIndex; length -1 means up to the end,
     * otherwise the slice is capped at the bytes left. Returns false if the file could not be
     * created or written.
     */
    public static boolean writeToFile(String filename, String path, String text, boolean isAppend, int begIndex, int length) {
        File dir = new File(path);
        if(!dir.exists()) {
            // The result of mkdirs is not checked; a missing directory shows up as a createNewFile
            // failure below.
            dir.mkdirs();
        }

        File file = new File(dir,filename);
        boolean fileExis = file.exists();
        // An existing file is never overwritten: it is only appended to, when isAppend is true.
        if(fileExis && !isAppend) {
            return false;
        }
        if (!fileExis) {
            try {
                file.createNewFile();
                Log.d(TAG, "writeToFile: createNewFile:" + file.toString());
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "writeToFile: createNewFile failure!!!!");
                return false;
            }
        }

        // Uses the platform default charset, so begIndex and length count bytes, not characters.
        byte[] bytes = text.getBytes();
        int leftSize = bytes.length - begIndex;
        // Example: "hello" with begIndex 1 leaves 4 bytes; length -1 writes "ello", length 2
        // writes "el".
        int realWriteSize = length == -1 ? leftSize : Math.min(leftSize, length);

        try (FileOutputStream fos = new FileOutputStream(file, isAppend)) {
            fos.write(bytes,begIndex,realWriteSize);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "writeToFile: new FileOutputStream Error->" + e.toString());
            return false;
        }
        return true;
    }

    /**
     * Reads the whole file in 1024-byte chunks and decodes it with the default charset; a missing
     * or unreadable file returns "", the same as an empty file.
     */
    public static String readFile(String filePathStr) {
        File file = new File(filePathStr);
        try (FileInputStream fis = new FileInputStream(file)) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int maxLength = 1024;
            byte[] byteTmp = new byte[maxLength];
            int read;
            while ((read = fis.read(byteTmp)) != -1) {
                byteArrayOutputStream.write(byteTmp, 0, read);
            }
            return new String(byteArrayOutputStream.toByteArray());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Decodes with the default charset; malformed input makes Base64.decode throw
     * IllegalArgumentException, which is not caught here.
     */
    public static String base64Decode(String str) {       
        return new String(Base64.decode(str, Base64.DEFAULT));
    }

    /**
     * Base64.DEFAULT inserts line breaks in long output and ends it with a newline, so the result
     * is not a single bare token.
     */
    public static String base64Encode(String str) {
        return Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
    }

    /**
     * Computes a Base64 SHA-1 digest of the signing certificate of the hard-coded package name;
     * the loop returns on the first signature, so only one is hashed. Returns "" when that package
     * is not installed.
     */
    public static String getAppKeyHash(Activity activity){
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    "com.njnewchapter.gp",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String string = Base64.encodeToString(md.digest(),Base64.DEFAULT);
                Log.e("MY KEY HASH:", string);
                return string;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

}
