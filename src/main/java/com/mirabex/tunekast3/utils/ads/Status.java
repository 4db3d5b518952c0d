package com.mirabex.tunekast3.utils.ads;

/**
 * The statuses an {@link AdStatusListener} receives, and its two answers.
 */
public class Status {

	public static final int RECEIVED = 1;
	public static final int FAILED_TO_RECEIVE = 2;
	/**
	 * No status has the value 3; print gives UNKNOWN(3) for it.
	 */
	public static final int CANNOT_DISPLAY = 4;
	public static final int DISPLAYED = 5;
	public static final int CLOSED = 6;

	/**
	 * Answers, not statuses: print gives UNKNOWN(100) and UNKNOWN(101) for them.
	 */
	public static final int SKIP = 100;
	public static final int SHOW = 101;

	/**
	 * The constant's name, e.g. "RECEIVED" for 1, or "UNKNOWN(n)" for any other value.
	 */
	public static String print(int status) {
		switch (status) {
			case RECEIVED:
				return "RECEIVED";
			case FAILED_TO_RECEIVE:
				return "FAILED_TO_RECEIVE";
			case CANNOT_DISPLAY:
				return "CANNOT_DISPLAY";
			case DISPLAYED:
				return "DISPLAYED";
			case CLOSED:
				return "CLOSED";
			default:
				return "UNKNOWN(" + status + ")";
		}
	}
}
