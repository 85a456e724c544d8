package com.quavanor.gridview;

/**
 * One picture shown by the photo viewer; no member is read yet.
 */
public class ImageInfo {
}
