/*
 * Polls a current-master URL through a PollingController and serves as both its loader and its
 * listener. load fetches through MirabexHttpUtils.getCurrentMaster, and onModelChanged hands each
 * new model to every registered runnable. start must run before stop has any effect or
 * getLastLoaded can return a model.
 */
package com.mirabex.tunekast3.controllers;

import com.mirabex.tunekast3.models.CurrentMaster;
import com.mirabex.tunekast3.polling.PollingController;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.axhive.utils.RunnableWithParams;

import java.util.ArrayList;

/**
 * The main screen's "now playing": polls the current master and runs each listener, given the new
 * model, whenever it has changed.
 */
public class CurrentPlayingManager implements PollingController.Loader<CurrentMaster>, PollingController.Listener<CurrentMaster> {

	private final MirabexHttpUtils mirabexHttpUtils;

	private final HandlerWrapper handler;

	private final ArrayList<RunnableWithParams<CurrentMaster>> listeners = new ArrayList<RunnableWithParams<CurrentMaster>>();

	private PollingController<CurrentMaster> pollingController;

	public CurrentPlayingManager(MirabexHttpUtils mirabexHttpUtils, HandlerWrapper handler) {
		this.mirabexHttpUtils = mirabexHttpUtils;
		this.handler = handler;
	}

	public void start(String url, int pollSeconds) {
		// pollSeconds and the wrapper's Handler go straight to PollingController; each start
		// builds a new controller.
		pollingController = new PollingController<CurrentMaster>(this, this, url, pollSeconds, handler.getHandler()) {
			@Override
			protected boolean isChanged(CurrentMaster current, CurrentMaster loaded) {
				// The first load, while current is still null, always counts as a change; after
				// that, equals decides.
				return current == null || !current.equals(loaded);
			}
		};
		pollingController.start();
	}

	public void stop() {
		if (pollingController != null) {
			pollingController.stop();
		}
	}

	public void registerListener(RunnableWithParams<CurrentMaster> listener) {
		listeners.add(listener);
	}

	/**
	 * The last model loaded, or null before the first.
	 */
	public CurrentMaster getLastLoaded() {
		return pollingController == null ? null : pollingController.getModel();
	}

	@Override
	public void load(String url, int caseOfLoading, DataCallback<CurrentMaster> callback) {
		mirabexHttpUtils.getCurrentMaster(url, handler, callback);
	}

	@Override
	public void onModelChanged(CurrentMaster model) {
		// Each runnable object is reused, so setParam overwrites its previous model just before
		// run.
		for (RunnableWithParams<CurrentMaster> listener : listeners) {
			listener.setParam(model);
			listener.run();
		}
	}
}
