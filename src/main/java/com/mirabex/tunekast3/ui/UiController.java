/*
 * Holds the controls of one layout, keyed by id, and passes each call on to them: setupView and
 * onMessage go to every control in turn, and release stops the audio controller and then finalizes
 * every control. It also owns a main-looper handler and an AudioUiController that the constructor
 * makes and binds to this controller.
 */
package com.mirabex.tunekast3.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.controllers.AudioUiController;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;

/**
 * A group of controls over one layout, with its own connection to the audio service.
 */
public abstract class UiController {

	/**
	 * Kept sorted by id, so setupView, onMessage and release visit the controls in ascending id
	 * order.
	 */
	private final SparseArray<UiControl> controls = new SparseArray<UiControl>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final AudioUiController audioController;

	public UiController(AudioServiceController audioServiceController) {
		audioController = new AudioUiController(this, audioServiceController);
	}

	/**
	 * Whether the audio service's raw context (AudioServiceController.CONTEXT_*) is this
	 * controller's.
	 */
	public abstract boolean isMyContext(int rawContext);

	/**
	 * A control whose id is already present replaces the earlier one; it is put before initialize
	 * runs, so getControl already finds it from inside initialize.
	 */
	public void addControl(UiControl control) {
		controls.put(control.getId(), control);
		control.initialize();
	}

	public UiControl getControl(int id) {
		return controls.get(id);
	}

	public void setupView(UiCalculations calculations, View layout) {
		for (int i = 0; i < controls.size(); i++) {
			controls.valueAt(i).setupView(calculations, layout);
		}
	}

	public void onMessage(int msgType, int event, Bundle data) {
		for (int i = 0; i < controls.size(); i++) {
			controls.valueAt(i).onMessage(msgType, event, data);
		}
	}

	public AudioUiController getAudioController() {
		return audioController;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Stops following the audio service and releases the controls.
	 */
	public void release() {
		audioController.release();
		for (int i = 0; i < controls.size(); i++) {
			controls.valueAt(i).finalize();
		}
	}
}
