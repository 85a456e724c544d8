// Stand-in for Android-LoopView's LoopImageCache (com.kevin.loopview), which no registry serves: the banner images live in Glide's cache.
package com.kevin.loopview.internal.loopimage;

import android.content.Context;

import com.bumptech.glide.Glide;

public class LoopImageCache {
    private final Context context;

    public LoopImageCache(Context context) {
        this.context = context;
    }

    public void clear() {
        Glide.get(context).clearMemory();
    }
}
