// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: only what the app calls.
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
