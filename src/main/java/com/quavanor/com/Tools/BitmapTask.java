package com.quavanor.com.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads the splash picture from the given URL and shows it. When save is set the picture is
 * also kept as <sdcard>/facehelper/splash.png, where SplashActivity looks first on later launches.
 */
public class BitmapTask extends AsyncTask<String, Void, Bitmap> {
    private ImageView imageView;
    private boolean save;
    // taken here, on the main thread: the first ImageLoader builds its Handler on the thread that creates it
    private ImageLoader imageLoader;

    public BitmapTask(Context context, ImageView imageView, boolean save) {
        this.imageView = imageView;
        this.save = save;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap = imageLoader.getBitmapFromUrl(params[0]);
        if (bitmap != null && save) {
            File dir = new File(Environment.getExternalStorageDirectory(), "facehelper");
            dir.mkdirs();
            try {
                FileOutputStream out = new FileOutputStream(new File(dir, "splash.png"));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
