/*
 * Groups one folder's images under a name, with a count that starts at zero and is set separately
 * from imageList.
 */
package com.quavanor.gridview;

import java.util.List;

/**
 * 抽象的类型，对应文件夹画面集合
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
