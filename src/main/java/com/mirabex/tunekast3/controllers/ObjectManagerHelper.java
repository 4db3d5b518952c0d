package com.mirabex.tunekast3.controllers;

import android.content.Context;

import com.axhive.logging.LogFactory;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.mirabex.tunekast3.data.DataManager;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.utils.StorageDAO;

/**
 * Prepares the shared data a screen needs. The builder's flags: 1 marks a new screen, which needs
 * no work; {@link #RESTORE} (2) brings back what a restarted process lost. A screen opened fresh
 * passes both (3).
 */
@Singleton
public class ObjectManagerHelper {

	public static final int RESTORE = 2;

	@Inject
	private DataManager dataManager;

	/**
	 * Puts the stored station profile back into DataManager when it has none, as after a process
	 * restarted under a recreated screen.
	 */
	private void restore(StorageDAO storageDAO) {
		// A profile already present is kept, so a restore never overwrites fresher data. The DAO
		// is only read when the profile is missing.
		if (dataManager.getStationProfile() == null) {
			StationProfile stationProfile = (StationProfile) storageDAO.restoreData(StationProfile.class);
			LogFactory.get().i(ObjectManagerHelper.class,
					"station profile " + (stationProfile == null ? "not stored" : "restored"));
			// When nothing is stored, this sets null again, so the next restore tries once more.
			dataManager.setStationProfile(stationProfile);
		}
	}

	public static class Builder {

		private final ObjectManagerHelper helper;

		private final int flags;

		private StorageDAO storageDAO;

		private Builder(ObjectManagerHelper helper, int flags) {
			this.helper = helper;
			this.flags = flags;
		}

		/**
		 * The context is not needed by the current preparations.
		 */
		public static Builder create(Context context, ObjectManagerHelper helper, int flags) {
			return new Builder(helper, flags);
		}

		public Builder setStorageDAO(StorageDAO storageDAO) {
			this.storageDAO = storageDAO;
			return this;
		}

		/**
		 * With the RESTORE flag the storage DAO must have been set.
		 */
		public void prepareAll() {
			// The flags are tested as a bit mask: flags 3 restore, flags 1 do not.
			if ((flags & RESTORE) != 0) {
				helper.restore(storageDAO);
			}
		}
	}
}
