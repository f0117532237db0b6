// Stand-in for the AMap location SDK (com.amap.api.location): a located position with its city.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String city;
	private AMapLocException exception;

	public AMapLocation(String provider, String city, AMapLocException exception) {
		super(provider);
		this.city = city;
		this.exception = exception;
	}

	public String getCity() {
		return city;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
