package com.mirabex.tunekast3.utils;

import java.net.SocketTimeoutException;

/**
 * The answer to a request, given on the requester's handler.
 */
public interface DataCallback<T> {

	void onReady(T data);

	void onError(Exception exception);

	/**
	 * MirabexHttpUtils sends a timeout here rather than to onError, and gives each request at most
	 * one of the three calls.
	 */
	void onTimeout(SocketTimeoutException exception);
}
