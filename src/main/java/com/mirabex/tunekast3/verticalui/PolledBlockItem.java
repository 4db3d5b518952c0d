package com.mirabex.tunekast3.verticalui;

import com.mirabex.tunekast3.polling.PollingController;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.google.inject.Inject;

/**
 * A block whose model is loaded from the page item's poll URL, again every layout_poll seconds
 * when that is set; the screen's lines are rebuilt whenever the model changes.
 */
public abstract class PolledBlockItem<T> extends BlockItem implements PollingController.Loader<T>, PollingController.Listener<T> {

	@Inject
	protected VerticalUiController controller;

	protected PollingController<T> pollingController;

	@Override
	public void updateContent(HandlerWrapper handler) {
		// Uses the page's poll URL and poll period; the handler given here receives the polling
		// callbacks.
		pollingController = new PollingController<T>(this, this, page.getLayoutPollUrl(), page.getLayoutPoll(), handler.getHandler());
		pollingController.start();
	}

	@Override
	public void release() {
		// Does nothing if updateContent never ran.
		if (pollingController != null) {
			pollingController.stop();
		}
	}

	@Override
	public void onModelChanged(T model) {
		// Rebuilds the lines of every block, not only this block's.
		controller.rebuild();
	}

	@Override
	public boolean isComplete() {
		// The block is incomplete before updateContent and until the first model arrives.
		return pollingController != null && pollingController.getModel() != null;
	}
}
