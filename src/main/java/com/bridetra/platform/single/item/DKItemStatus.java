/*
 * Mutable status record with a status, an error code, a message and a detail, plus seven constants
 * CODE_0 to CODE_6 whose values equal their index.
 */
package com.bridetra.platform.single.item;

import java.io.Serializable;

public class DKItemStatus implements Serializable {
	public static final int CODE_0 = 0;
	public static final int CODE_1 = 1;
	public static final int CODE_2 = 2;
	public static final int CODE_3 = 3;
	public static final int CODE_4 = 4;
	public static final int CODE_5 = 5;
	public static final int CODE_6 = 6;

	/**
	 * Starts at 0, the value of CODE_0; nothing here limits it to the declared codes.
	 */
	private int status = 0;
	private String message = null;
	private int errorCode;
	private String detail = null;

	public int getStatus() {
		return this.status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return this.message;
	}

	public void setErrorCode(int code) {
		this.errorCode = code;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getDetail() {
		return detail;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
