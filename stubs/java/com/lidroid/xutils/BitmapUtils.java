// Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils), which no registry serves: hands images on to Glide 3.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import java.util.HashMap;
import java.util.Map;

public class BitmapUtils {
    // uri -> time its cache was cleared; a new signature makes Glide miss its old entries for that uri.
    private static final Map<String, String> clearedAt = new HashMap<String, String>();

    private final Context context;
    private int loadFailedImage;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public BitmapUtils(Context context, String diskCachePath, float memoryCacheSizePercent) {
        this(context);
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    public void display(ImageView container, String uri) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(uri).error(loadFailedImage);
        String stamp = clearedAt.get(uri);
        if (stamp != null) {
            request = request.signature(new StringSignature(stamp));
        }
        request.into(container);
    }

    public void clearCache(String uri) {
        clearedAt.put(uri, String.valueOf(System.nanoTime()));
    }

    public void clearDiskCache() {
        final Glide glide = Glide.get(context);
        new Thread(() -> glide.clearDiskCache()).start();
    }
}
