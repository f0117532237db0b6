// Stand-in for the Tencent QQ SDK (com.tencent.tauth): error of a request.
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage, errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}

	@Override
	public String toString() {
		return errorCode + " " + errorMessage;
	}
}
