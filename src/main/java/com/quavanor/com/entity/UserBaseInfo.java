/*
 * Holds one user's profile, including balance, gender, points, rating, school, dorm address,
 * totals, a daily sign-up flag, tags and that user's SquareItem moments. Most members are plain
 * accessors. Two getters derive values: getNameImgPath adds the Constants.PUBLISHERICON prefix to
 * the stored image name, and getUserRating rounds the stored rating to two decimals. Setters store
 * values as given, so the raw rating is kept and rounding happens on every read.
 */
package com.quavanor.com.entity;

import com.quavanor.com.Constants.SquareItem;

import java.io.Serializable;
import java.util.List;
import com.quavanor.com.Constants.Constants;

public class UserBaseInfo implements Serializable{
	private boolean isMyFriend;
	private float userBalance;
	private int userGender;
	private String userId;
	private String userNameImg;
	private String userNickname;
	private int userPoints;
	private float userRating;
	private String userSchool;
	private String dorm_address;
	private int userTotalJie;
	private boolean signUpToday;
	private List<Tag> tags;
	private List<SquareItem> momentsFromThisUser;
	public boolean isMyFriend() {
		return isMyFriend;
	}
	/**
	 * The setter is named setIsMyFriend while the getter is isMyFriend, so the two names do not
	 * form a matching getter and setter pair.
	 */
	public void setIsMyFriend(boolean isMyFriend) {
		this.isMyFriend = isMyFriend;
	}
	public float getUserBalance() {
		return userBalance;
	}
	public void setUserBalance(float userBalance) {
		this.userBalance = userBalance;
	}
	public int getUserGender() {
		return userGender;
	}
	public void setUserGender(int userGender) {
		this.userGender = userGender;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserNameImg() {
		return userNameImg;
	}
	/**
	 * Concatenates Constants.PUBLISHERICON directly with userNameImg, with no separator. If the
	 * name is unset, the text "null" is appended.
	 */
	public String getNameImgPath() {
		return Constants.PUBLISHERICON+
	this.userNameImg;
	}
	public void setUserNameImg(String userNameImg) {
		this.userNameImg = userNameImg;
	}
	public String getUserNickname() {
		return userNickname;
	}
	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}
	public int getUserPoints() {
		return userPoints;
	}
	public void setUserPoints(int userPoints) {
		this.userPoints = userPoints;
	}
	public float getUserRating() {
		// Multiplies by 100, rounds to the nearest int, then divides by 100f, for example 4.567 →
		// 456.7 → 457 → 4.57. The stored field itself stays unrounded.
		return Math .round(userRating*100f)/100f;
	}
	public void setUserRating(float userRating) {
		this.userRating = userRating;
	}
	public String getUserSchool() {
		return userSchool;
	}
	public void setUserSchool(String userSchool) {
		this.userSchool = userSchool;
	}
	public String getDorm_address() {
		return dorm_address;
	}
	public void setDorm_address(String dorm_address) {
		this.dorm_address = dorm_address;
	}
	public boolean isSignUpToday() {
		return signUpToday;
	}
	public void setSignUpToday(boolean signUpToday) {
		this.signUpToday = signUpToday;
	}
	/**
	 * Both lists are returned as the stored references, not copies, and are null until set.
	 */
	public List<Tag> getTags() {
		return tags;
	}
	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}
	public List<SquareItem> getMomentsFromThisUser() {
		return momentsFromThisUser;
	}
	public void setMomentsFromThisUser(List<SquareItem> momentsFromThisUser) {
		this.momentsFromThisUser = momentsFromThisUser;
	}
	public int getUserTotalJie() {
		return userTotalJie;
	}
	public void setUserTotalJie(int userTotalJie) {
		this.userTotalJie = userTotalJie;
	}


}
