package com.mirabex.tunekast3.controllers;

import com.google.inject.Singleton;

/**
 * The audio service's state as the screens read it. Raw states: 0 stopped, 1 playing,
 * 2 preparing, 3 paused.
 */
@Singleton
public class AudioServiceController {

	private int rawAudioServiceState = 0;

	public int getRawAudioServiceState() {
		return rawAudioServiceState;
	}

	protected void setRawAudioServiceState(int rawAudioServiceState) {
		this.rawAudioServiceState = rawAudioServiceState;
	}

	public boolean isPausedOrStopped() {
		return rawAudioServiceState == 0 || rawAudioServiceState == 3;
	}
}
