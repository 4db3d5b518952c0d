/*
 * Tracks which testing features are switched on as a set of ids. The methods that touch the set
 * are synchronized on the object, so switchFeature and hasFeature can be called from different
 * threads. Both prepare methods return the model they are given unchanged.
 */
package com.mirabex.tunekast3.modules;

import java.util.HashSet;
import java.util.Set;

/**
 * The "Testing" module: keeps which testing features are switched on, all off at the start.
 */
public class TestingModule implements ApplicationModule, TestingHelper.TestingExtention {

	private final Set<Integer> enabled = new HashSet<Integer>();

	@Override
	public synchronized boolean hasFeature(int featureId) {
		return enabled.contains(featureId);
	}

	@Override
	public synchronized void switchFeature(int featureId, boolean enable) {
		if (enable) {
			// The set ignores duplicates, so switching on an id that is already on, or off one
			// that is already off, changes nothing.
			enabled.add(featureId);
		} else {
			enabled.remove(featureId);
		}
	}

	@Override
	public <T> T prepareModelData(T model, Object... args) {
		return model;
	}

	@Override
	public <T> T prepareModelDataByName(String featureName, T model, Object... args) {
		return model;
	}
}
