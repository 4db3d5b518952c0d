/*
 * Holds the shared StationProfile in a singleton; it stays null until set, and ObjectManagerHelper
 * refills it from storage after a process restart.
 */
package com.mirabex.tunekast3.data;

import com.mirabex.tunekast3.models.StationProfile;
import com.google.inject.Singleton;

/**
 * The station's data that every screen shares.
 */
@Singleton
public class DataManager {

	private StationProfile stationProfile;

	public StationProfile getStationProfile() {
		return stationProfile;
	}

	public void setStationProfile(StationProfile stationProfile) {
		this.stationProfile = stationProfile;
	}
}
