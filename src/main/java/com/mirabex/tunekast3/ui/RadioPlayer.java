/*
 * Builds the main screen header's controller: adds the menu button (1001) and the weather button
 * (1002), gives the weather button the activity, then lays both out in the header view. No audio
 * context is claimed.
 */
package com.mirabex.tunekast3.ui;

import android.app.Activity;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.ui.controls.MainPlayerMenuButton;
import com.mirabex.tunekast3.ui.controls.MainPlayerWeatherButton;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;

/**
 * The main screen's header: the menu and weather buttons.
 */
public class RadioPlayer extends UiController {

	public RadioPlayer(Activity activity, AudioServiceController audioServiceController, UiCalculations calculations) {
		super(audioServiceController);
		addControl(new MainPlayerMenuButton(this, 1001));
		MainPlayerWeatherButton weatherButton = new MainPlayerWeatherButton(this, 1002);
		// The weather button receives the activity before it is added and laid out.
		weatherButton.setContext(activity);
		addControl(weatherButton);
		// setupView comes after both addControl calls so both controls are laid out.
		setupView(calculations, activity.findViewById(R.id.main_header));
	}

	/**
	 * The header plays no audio of its own.
	 */
	@Override
	public boolean isMyContext(int rawContext) {
		// Returning false means no audio context ever belongs to the header.
		return false;
	}
}
