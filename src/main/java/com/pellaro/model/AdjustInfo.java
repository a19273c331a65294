/*
 * Holds a set of string values plus a Boolean result, with plain getters and setters and a
 * toString for logging. Nothing here converts or checks the values, so callers must parse any
 * numbers themselves.
 */
package com.pellaro.model;

public class AdjustInfo {
	private String card;
	private String rank;
	private String role;
	private String online;
	private String addup;
	private String dayAmount;
	private String dayNum;
	/**
	 * This is a Boolean object, so it is null until set, and unboxing getResult() before that
	 * throws.
	 */
	private Boolean result;

	public Boolean getResult() {
		return result;
	}

	public void setResult(Boolean result) {
		this.result = result;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getCard() {
		return this.card;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getRank() {
		return this.rank;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getRole() {
		return this.role;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getOnline() {
		return this.online;
	}

	public void setAddup(String addup) {
		this.addup = addup;
	}

	public String getAddup() {
		return this.addup;
	}

	public void setDayAmount(String dayAmount) {
		this.dayAmount = dayAmount;
	}

	public String getDayAmount() {
		return this.dayAmount;
	}

	public void setDayNum(String dayNum) {
		this.dayNum = dayNum;
	}

	public String getDayNum() {
		return this.dayNum;
	}

	@Override
	public String toString() {
		// The output starts with "Padjust" and spells the last two fields in lower case. String
		// values are quoted, result is not, and unset fields print as null.
		return "Padjust{card='" + this.card + '\'' + ", rank='" + this.rank + '\'' + ", role='" + this.role + '\'' + ", online='" + this.online
				+ '\'' + ", addup='" + this.addup + '\'' + ", dayamount='" + this.dayAmount + '\'' + ", daynum='" + this.dayNum + '\'' + ", result="
				+ this.result + '}';
	}
}
