/*
 * One image with its id, thumbnail path and full path, Serializable so it can be put into an
 * Intent or Bundle, and unselected by default.
 */
package com.quavanor.gridview;

import java.io.Serializable;

/**
 * 数据集具体项
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;

}
