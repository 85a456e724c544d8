/*
 * A Serializable record that links a yeaherId and a yeaherNickname to a momentId. It holds only
 * these three strings, each with a plain getter and setter and no checks.
 */
package com.quavanor.com.entity;

import java.io.Serializable;

public class SquareItemLiker implements Serializable{
	private String yeaherNickname;
	
	private String yeaherId;
	
	private String momentId;
	
	

	
	

	public String getMomentId() {
		return momentId;
	}

	public void setMomentId(String momentId) {
		this.momentId = momentId;
	}

	public String getYeaherId() {
		return yeaherId;
	}

	public void setYeaherId(String yeaherId) {
		this.yeaherId = yeaherId;
	}

	public String getYeaherNickname() {
		return yeaherNickname;
	}

	public void setYeaherNickname(String yeaherNickname) {
		this.yeaherNickname = yeaherNickname;
	}


	
}
