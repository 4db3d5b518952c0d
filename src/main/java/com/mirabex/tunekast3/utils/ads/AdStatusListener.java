package com.mirabex.tunekast3.utils.ads;

/**
 * Receives the statuses of an interstitial ad request (see {@link Status}).
 */
public interface AdStatusListener {

	/**
	 * Returns {@link Status#SHOW} (101) to have a received ad shown, {@link Status#SKIP} (100)
	 * otherwise.
	 */
	int onStatusChanged(int newStatus, Object... params);
}
