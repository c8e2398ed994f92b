/*
 * Static helpers shared by the activities: the device id, timestamp and MD5 used to sign API
 * requests, plus a version lookup and text tidying.
 */
package com.pelbera.mangax.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.Html;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Seconds since the epoch, as every request signature takes it.
     */
    public static int getTimeStamp() {
        // Integer division truncates rather than rounds; for example, 1999 ms gives 1.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of text.
     */
    public static String md5(String text) {
        try {
            // MD5 is an algorithm every Java platform must provide, so the catch below is not
            // expected to run.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits and treats it as unsigned, so -1 prints as ff
                // and 10 as 0a.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for a package that was not found.
            return 0;
        }
    }

    /**
     * Keeps the first max characters of text and marks the cut with "...".
     */
    public static String abbreviateString(String text, int max) {
        // For example, max 5 turns "abcdefgh" into "abcde..."; text of 5 or fewer chars comes back
        // as is. The result can be up to max + 3 long.
        if (text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + "...";
    }

    public static String stripHtml(String html) {
        // fromHtml drops tags and decodes entities; trim removes the whitespace left at the ends.
        return Html.fromHtml(html).toString().trim();
    }
}
