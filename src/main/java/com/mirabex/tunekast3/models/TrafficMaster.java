/*
 * A JsonDocument subtype that adds no fields or methods of its own.
 */
package com.mirabex.tunekast3.models;

public class TrafficMaster extends JsonDocument {
	private static final long serialVersionUID = 1L;
}
