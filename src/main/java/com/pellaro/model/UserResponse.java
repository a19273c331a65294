/*
 * Holds the reply to a login or registration request. In the register flow,
 * ResponseParser.parseGameLogin builds it, handleResponse reads its session and URL fields into
 * AppConfig, and the handler later opens getValidUrl(). success is a Boolean, so a reply without
 * it leaves isSuccess() returning null. remain is a primitive int that defaults to 0. The other
 * fields are strings that stay null unless set.
 */
package com.pellaro.model;

public class UserResponse {

	private String gametoken;
	private String time;
	private Boolean success;
	private String message;
	private String uid;
	private String userUrl;
	private String orderUrl;
	private String account;
	private String password;
	private String libaoUrl;
	private String serviceUrl;
	private String tuijianUrl;
	/**
	 * The register screen opens this URL after a successful registration.
	 */
	private String validUrl;
	private String gameUrl;
	private String fudianUrl;
	private String loginFlag;
	/**
	 * The register flow reports AppConfig.loginExtra with the login result, not this field.
	 */
	private String loginExtra;
	/**
	 * Defaults to 0 when unset. The register flow passes it to DeviceUtils.trackAdjustEvent.
	 */
	private int remain;

	/**
	 * Returns a Boolean that may be null. Testing it directly in an if unboxes it and throws when
	 * it was never set.
	 */
	public Boolean isSuccess() {
		return this.success;
	}

	public void setRemain(int remain) {
		this.remain = remain;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return this.message;
	}

	public void setGametoken(String gametoken) {
		this.gametoken = gametoken;
	}

	public String getGametoken() {
		return this.gametoken;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return this.time;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return this.uid;
	}

	public void setUserUrl(String userUrl) {
		this.userUrl = userUrl;
	}

	public String getUserUrl() {
		return this.userUrl;
	}

	public void setOrderUrl(String orderUrl) {
		this.orderUrl = orderUrl;
	}

	public String getOrderUrl() {
		return this.orderUrl;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount() {
		return this.account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return this.password;
	}

	public void setLibaoUrl(String libaoUrl) {
		this.libaoUrl = libaoUrl;
	}

	public String getLibaoUrl() {
		return this.libaoUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public String getServiceUrl() {
		return this.serviceUrl;
	}

	public void setTuijianUrl(String tuijianUrl) {
		this.tuijianUrl = tuijianUrl;
	}

	public String getTuijianUrl() {
		return this.tuijianUrl;
	}

	public void setValidUrl(String validUrl) {
		this.validUrl = validUrl;
	}

	public String getValidUrl() {
		return this.validUrl;
	}

	public void setGameUrl(String gameUrl) {
		this.gameUrl = gameUrl;
	}

	public String getGameUrl() {
		return this.gameUrl;
	}

	public void setFudianUrl(String fudianUrl) {
		this.fudianUrl = fudianUrl;
	}

	public String getFudianUrl() {
		return this.fudianUrl;
	}

	public void setLoginFlag(String loginFlag) {
		this.loginFlag = loginFlag;
	}

	public String getLoginFlag() {
		return this.loginFlag;
	}

	public void setLoginExtra(String loginExtra) {
		this.loginExtra = loginExtra;
	}

	public String getLoginExtra() {
		return this.loginExtra;
	}

	public int getRemain() {
		return remain;
	}
}
