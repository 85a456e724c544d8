package com.quavanor.gridview;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked for the post being written: the bitmaps, their file paths, and how many
 * have been picked so far. The picker keeps them; the publishing screen clears them.
 */
public class Bimp {
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();
    public static List<String> paths = new ArrayList<String>();
    public static int count = 0;
}
