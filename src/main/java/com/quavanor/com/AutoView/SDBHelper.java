package com.quavanor.com.AutoView;

import android.os.Environment;

import java.io.File;

/**
 * 确保外部存储上的数据库目录存在
 */
public class SDBHelper {

    public static final String DB_DIR = Environment.getExternalStorageDirectory().
            getPath() + File.separator + "FaceHelper" + File.separator + SDBHelper.class.getPackage().getName();

    static {
        // 等待外部存储挂载，被中断时放弃等待
        while (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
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
