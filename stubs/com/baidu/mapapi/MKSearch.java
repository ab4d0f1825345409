// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: only what the app calls.
package com.baidu.mapapi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/** Reverse geocoding through Android's Geocoder; the listener is answered on the main thread. */
public class MKSearch {
	/** error code when no address is found */
	public static final int ERROR_NO_RESULT = 100;

	private BMapManager mManager;
	private MKSearchListener mListener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		mManager = manager;
		mListener = listener;
		return true;
	}

	public int reverseGeocode(GeoPoint point) {
		MKAddrInfo info = null;
		try {
			List<Address> addresses = new Geocoder(mManager.mContext, Locale.CHINA)
					.getFromLocation(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6, 1);
			if (addresses != null && !addresses.isEmpty()) {
				info = new MKAddrInfo();
				info.strAddr = addresses.get(0).getAddressLine(0);
				info.addressComponents.city = addresses.get(0).getLocality();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		final MKAddrInfo result = info;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mListener.onGetAddrResult(result, result == null ? ERROR_NO_RESULT : 0);
			}
		});
		return 0;
	}
}
