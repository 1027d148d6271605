package com.amazon.device.ims.sau;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Commonly used utility methods. */
public class Utils {
    private static boolean isDebugBuild = false;

    private static final String[] HEX_LOOKUP;
    static {
        HEX_LOOKUP = new String[256];
        for (int i = 0; i < 256; i++) {
            HEX_LOOKUP[i] = Integer.toHexString(i).length() == 1 ? "0" +
                    Integer.toHexString(i) : Integer.toHexString(i);
        }
    }

    /**
     * Create a tag by prefixing the class name.
     *
     * @param c Class to be tagged.
     * @return Class tag.
     */
    public static String getTag(final Class<?> c) {
        return "AmazonLauncher." + c.getSimpleName();
    }

    /**
     * Throws an exception if the build version is DEBUG. Logs a warning otherwise.
     *
     * @param tag Class tag.
     * @param errorMessage Message to display.
     * @param cause the original exception.
     */
    public static void warnOrDie(String tag, final String errorMessage, Throwable cause) {
        if (isDebugBuild()) {
            throw new RuntimeException(errorMessage, cause);
        } else {
            Log.w(tag, errorMessage, cause);
        }
    }


    /**
     * Throws an exception if the build version is DEBUG. Logs a warning otherwise.
     *
     * @param tag Class tag.
     * @param errorMessage Message to display.
     */
    public static void warnOrDie(String tag, final String errorMessage) {
        if (isDebugBuild()) {
            throw new RuntimeException(errorMessage);
        } else {
            Log.w(tag, errorMessage);
        }
    }

    /**
     * Helper method to check if the given thread is the designated main thread.
     *
     * @param t The target thread
     * @return true iff t is the main thread
     */
    public static boolean isMainThread(Thread t) {
        return t == Looper.getMainLooper().getThread();
    }

    /**
     * Checks if there is a network connection available.
     *
     * @param context a {@link Context}
     *
     * @return Whether or not the network is connected.
     * @throws NullPointerException If {@code context} is {@code null}.
     */
    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager cm =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Getter for the debugging variable.
     *
     * @return Debug flag.
     */
    @Deprecated
    public static boolean isDebugBuild() {
        return isDebugBuild;
    }

    /**
     * Setter for the debugging flag. When {@code true}, {@code warnOrDie} throws instead of
     * logging.
     *
     * @param value Value of the flag.
     */
    @Deprecated
    public static void setDebugFlag(final boolean value) {
        isDebugBuild = value;
    }

    /**
     * Digest a string and obtain a unique key for it.
     *
     * @param input String to get a key for.
     *
     * @return MD5 digest of the given string.
     */
    public static String digestString(final String input) {
        StringBuilder result = new StringBuilder(32);
        MessageDigest md;

        try {
            md = MessageDigest.getInstance("MD5");
            byte[] sig = md.digest(input.getBytes());

            for (byte b : sig) {
                result.append(HEX_LOOKUP[b & 0xFF]);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.w("Utils", "MD5 algorithm not found. Using uri basename");
            return Uri.parse(input).getLastPathSegment();
        }

        return result.toString();
    }
}
