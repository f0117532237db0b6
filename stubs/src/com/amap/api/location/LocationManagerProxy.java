// Stand-in for the AMap location SDK (com.amap.api.location): network location.
// Answers once, on the main thread, with the city of the system property "amap.city" (an error when it is unset).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {
	private Handler handler = new Handler(Looper.getMainLooper());

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationData(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				String city = System.getProperty("amap.city");
				listener.onLocationChanged(new AMapLocation(provider, city, city == null
						? new AMapLocException(33, "location failed") : new AMapLocException(0, "success")));
			}
		});
	}

	/**
	 * The listener is ignored and every pending answer is dropped, unlike the SDK.
	 */
	public void removeUpdates(AMapLocationListener listener) {
		handler.removeCallbacksAndMessages(null);
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
