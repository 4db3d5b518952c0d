/*
 * Keeps the station list that the current profile's multistation URL points to and, on request,
 * fetches the chosen station's profile, stores it in the data manager and in backup storage, then
 * starts the main activity again. load must have filled the list before ChangeStationTo is called,
 * and isMultistation reports whether the list has at least one item. Load and station-change
 * failures are handled differently: a failed load is only logged, while a failed change shows the
 * connection-error toast.
 */
package com.mirabex.tunekast3.verticalui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.data.DataManager;
import com.mirabex.tunekast3.models.MultistationItem;
import com.mirabex.tunekast3.models.MultistationMaster;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import java.net.SocketTimeoutException;

import roboguice.inject.ContextSingleton;

/**
 * Switches the app to another station of the station list that the current profile names: the
 * new station's profile replaces the current one and the main screen starts again.
 */
@ContextSingleton
public class ChangeMultistationHelper {

	@Inject
	private DataManager dataManager;

	@Inject
	private StorageDAO storageDAO;

	@Inject
	private MirabexHttpUtils mirabexHttpUtils;

	/**
	 * Null until load's request succeeds; it stays null when the profile has no multistation URL
	 * or the request fails.
	 */
	private MultistationMaster stations;

	/**
	 * Loads the station list; a profile without one leaves the app with its single station.
	 */
	public void load(HandlerWrapper handler) {
		String url = dataManager.getStationProfile().getMultistationUrl();
		// TextUtils.isEmpty treats null and "" alike, so either one leaves stations null and
		// isMultistation false.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		mirabexHttpUtils.get(MultistationMaster.class, url, handler, new DataCallback<MultistationMaster>() {
			@Override
			public void onReady(MultistationMaster data) {
				stations = data;
			}

			@Override
			public void onError(Exception exception) {
				LogFactory.get().e(ChangeMultistationHelper.class, "Fail to load the stations", exception);
			}

			@Override
			public void onTimeout(SocketTimeoutException exception) {
				onError(exception);
			}
		});
	}

	public boolean isMultistation() {
		return stations != null && !stations.getItems().isEmpty();
	}

	public void ChangeStationTo(final Context context, HandlerWrapper handler, int stationId) {
		MultistationItem station = null;
		// The loop does not stop at a match, so when several items share stationId the last one is
		// chosen.
		for (MultistationItem item : stations.getItems()) {
			if (item.getStationId() == stationId) {
				station = item;
			}
		}
		if (station == null) {
			LogFactory.get().w(ChangeMultistationHelper.class, "No station " + stationId);
			return;
		}
		mirabexHttpUtils.get(StationProfile.class, station.getStationUrl(), handler, new DataCallback<StationProfile>() {
			@Override
			public void onReady(StationProfile profile) {
				// A profile whose load is not complete is treated as a failed request: the
				// connection-error toast appears and the current profile is kept.
				if (!profile.getLoadComplete()) {
					onError(null);
					return;
				}
				dataManager.setStationProfile(profile);
				storageDAO.backupData(StationProfile.class, profile);
				// The new profile is stored and backed up before the main activity starts;
				// finishing the calling activity removes the old screen from the back stack.
				context.startActivity(new Intent(context, MainActivity.class));
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}

			@Override
			public void onError(Exception exception) {
				Toast.makeText(context, R.string.connection_error, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onTimeout(SocketTimeoutException exception) {
				onError(exception);
			}
		});
	}
}
