/*
 * Replaces Geocoder in Robolectric runs: every reverse lookup gets the shared static list
 * sAddresses, whatever the point, so a run fills that list before the app asks.
 */
package com.elrimex.fleamarket;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the host: the device's geocoding service, answering every point with the address the
 * run sets.
 */
@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {
	/**
	 * Static, so one list serves every Geocoder instance, and a run's entries stay until something
	 * clears them.
	 */
	public static List<Address> sAddresses = new ArrayList<Address>();

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		// The list itself is returned, not a copy; coordinates and maxResults are ignored.
		return sAddresses;
	}
}
