// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: only what the app calls.
package com.baidu.mapapi;

/** The address of a point: the whole address line and its parts. */
public class MKAddrInfo {
	public String strAddr;
	public MKGeocoderAddressComponent addressComponents = new MKGeocoderAddressComponent();
}
