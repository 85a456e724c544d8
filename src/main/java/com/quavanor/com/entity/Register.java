/*
 * Plain holder for registration input: a nickname, a dorm_address, an image given as imgStr plus
 * imgExt, a referenceCode and an array of tags. It does no validation, and each field is null
 * until its setter runs.
 */
package com.quavanor.com.entity;

public class Register {
	
	private String nickname;
	private String dorm_address;
	private String imgStr;
	private String imgExt;
	private String referenceCode;
	private String[] tags;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getDorm_address() {
		return dorm_address;
	}

	public void setDorm_address(String dorm_address) {
		this.dorm_address = dorm_address;
	}

	public String getImgStr() {
		return imgStr;
	}

	public void setImgStr(String imgStr) {
		this.imgStr = imgStr;
	}

	public String getImgExt() {
		return imgExt;
	}

	public void setImgExt(String imgExt) {
		this.imgExt = imgExt;
	}

	public String getReferenceCode() {
		return referenceCode;
	}

	public void setReferenceCode(String referenceCode) {
		this.referenceCode = referenceCode;
	}

	/**
	 * The array is stored and returned as the same reference, so changes made by a caller to its
	 * elements show up here.
	 */
	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

}
