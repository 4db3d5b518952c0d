package com.mirabex.tunekast3.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.utils.MirabexAppUtils;

import java.net.SocketTimeoutException;

import roboguice.inject.InjectView;

/**
 * The launcher: loads the station profile from the station_url setting, keeps it, and opens the
 * main screen. A launch extra EXTRA_TESTER naming an in-app tester class sets and starts that
 * tester first, so that it sees this screen's own test points.
 */
public class SplashActivity extends BaseAdActivity {

	public static final String EXTRA_TESTER = "EXTRA_TESTER";

	@InjectView(R.id.indicator_image_view)
	private ImageView indicatorImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tester is set before super.onCreate, which fires test point 100, so the tester sees
		// this screen from its start.
		String testerName = getIntent().getStringExtra(EXTRA_TESTER);
		if (testerName != null) {
			TestingHelper helper = TestingHelper.getInstance(this);
			helper.createAndSetTesterForName(this, testerName);
			// An unknown tester name leaves no current tester, and no test starts.
			if (helper.getCurrentTester() != null) {
				helper.getCurrentTester().startTest();
			}
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		showIndicator(indicatorImageView);
		mirabexHttpUtils.get(StationProfile.class, getString(R.string.station_url), handlerWrapper, new DataCallback<StationProfile>() {
			@Override
			public void onReady(StationProfile profile) {
				// An incomplete profile is handled as a failed load. Nothing is kept and the main
				// screen does not open.
				if (!profile.getLoadComplete()) {
					onError(null);
					return;
				}
				// Kept in memory before the main screen opens, because MainActivity finishes at
				// once without a profile.
				dataManager.setStationProfile(profile);
				storageDAO.backupData(StationProfile.class, profile);
				MirabexAppUtils.openActivity(SplashActivity.this, MainActivity.class, new Intent());
				// Finished so that going back from the main screen does not return here.
				finish();
			}

			@Override
			public void onError(Exception exception) {
				hideIndicator(indicatorImageView);
				Toast.makeText(SplashActivity.this, R.string.connection_error, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onTimeout(SocketTimeoutException exception) {
				onError(exception);
			}
		});
	}
}
