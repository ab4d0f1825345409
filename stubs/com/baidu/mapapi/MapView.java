// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: only what the app calls.
package com.baidu.mapapi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A plain stand-in for the map: it names the point it is centred on instead of drawing tiles. */
public class MapView extends TextView {
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCenter(GeoPoint point, String title) {
		setText(title + "\n" + point.getLatitudeE6() / 1e6 + ", " + point.getLongitudeE6() / 1e6);
	}
}
