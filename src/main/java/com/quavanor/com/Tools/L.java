package com.quavanor.com.Tools;

import android.util.Log;

/**
 * Debug logging under one tag.
 */
public class L {
    private static final String TAG = "facehelper";

    public static void d(String msg) {
        // Log.d refuses a null message; failure callbacks may pass one.
        Log.d(TAG, String.valueOf(msg));
    }
}
