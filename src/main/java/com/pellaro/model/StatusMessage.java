/*
 * Holds a message and a Boolean success flag. In the register screen, a code-3 message shows
 * getMessage() as a toast.
 */
package com.pellaro.model;

public class StatusMessage {
	
	private String message;
	private Boolean success;

	public String getMessage() {
		return message;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Boolean getSuccess() {
		return this.success;
	}
}
