// Stand-in for the AMap location SDK (com.amap.api.location): error of a location request (0 = none).
package com.amap.api.location;

public class AMapLocException extends Exception {
	private int errorCode;

	public AMapLocException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
