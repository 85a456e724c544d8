/*
 * A Serializable pair of a momentId and a momentPics string whose getter rewrites a path prefix.
 */
package com.quavanor.com.entity;

import java.io.Serializable;
import com.quavanor.com.Constants.Constants;

public class SquareItemPic implements Serializable{
	private String momentId;
	private String momentPics;
	public String getMomentId() {
		return momentId;
	}
	public void setMomentId(String momentId) {
		this.momentId = momentId;
	}
	public String getMomentPics() {
		// On each read, every literal "/var/www/html" is replaced by Constants.IMG_HOST, so
		// "/var/www/html/a.jpg" becomes IMG_HOST + "/a.jpg". The stored value stays unchanged. A
		// null momentPics throws NullPointerException.
		return this.momentPics.replace("/var/www/html", Constants.IMG_HOST);
	}
	public void setMomentPics(String momentPics) {
		this.momentPics = momentPics;
	}

}
