package com.mirabex.tunekast3.utils;

/**
 * Something, such as a screen, that can tell whether it was closed.
 */
public interface ClosableEntity {

	/**
	 * HandlerWrapper drops posted work once this returns true.
	 */
	boolean isClosed();
}
