/*
 * Stand-in for the YouTube Android player API: why a player could not be initialized.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
	/**
	 * The real enum has many more values, SUCCESS among them.
	 */
	SERVICE_MISSING
}
