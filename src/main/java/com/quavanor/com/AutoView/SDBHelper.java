/*
 * Computes a database directory path on external storage and, on first class initialization, waits
 * out a media check and creates the directory if absent.
 */
package com.quavanor.com.AutoView;

import android.os.Environment;

import java.io.File;

/**
 * 确保外部存储上的数据库目录存在
 */
public class SDBHelper {

    /**
     * Storage root, then FaceHelper, then this class's package name, joined with the platform
     * separator.
     */
    public static final String DB_DIR = Environment.getExternalStorageDirectory().
            getPath() + File.separator + "FaceHelper" + File.separator + SDBHelper.class.getPackage().getName();

    static {
        // 外部存储正在检查时等待其结束（无存储、未挂载或共享时不等待），被中断时放弃等待
        while (Environment.getExternalStorageState().equals(Environment.MEDIA_CHECKING)) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }

        File dir = new File(DB_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
