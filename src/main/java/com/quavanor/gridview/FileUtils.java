package com.quavanor.gridview;

import android.os.Environment;

/**
 * Where picked photos are kept on external storage.
 */
public class FileUtils {
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/facehelper/photos/";
}
