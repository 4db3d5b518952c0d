package com.mirabex.tunekast3.ui;

import android.os.Bundle;
import android.view.View;

import com.mirabex.tunekast3.utils.calculations.UiCalculations;

import java.util.HashMap;

/**
 * One control of a UiController: it finds its views in the controller's layout and follows the
 * controller's messages.
 */
public abstract class UiControl {

	protected UiController player;

	/**
	 * Key of the control in its controller; a second control with the same id replaces the first
	 * there.
	 */
	private final int id;

	public UiControl(UiController player, int id) {
		this.player = player;
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Called once, when the control is added to its controller.
	 */
	public void initialize() {
	}

	/**
	 * Called for each control when the controller's setupView runs, with the layout passed to it.
	 */
	public void setupView(UiCalculations calculations, View layout) {
	}

	/**
	 * An audio message: msgType is AudioServiceController.MESSAGE_AUDIO, event one of its events.
	 */
	public void onMessage(int msgType, int event, Bundle data) {
	}

	public abstract String getName();

	public abstract HashMap<String, View> listUsedViews();

	/**
	 * Releases what the control holds; its controller calls this when it is released.
	 */
	@Override
	public void finalize() {
	}
}
