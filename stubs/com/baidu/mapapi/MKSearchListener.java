// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: only what the app calls.
package com.baidu.mapapi;

public interface MKSearchListener {
	void onGetAddrResult(MKAddrInfo result, int iError);

	void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError);

	void onGetTransitRouteResult(MKTransitRouteResult result, int iError);

	void onGetPoiResult(MKPoiResult result, int type, int iError);

	void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError);

	void onGetBusDetailResult(MKBusLineResult result, int iError);
}
