package com.mirabex.tunekast3.test.utils;

import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.test.Tester;

/**
 * A tester that ignores every point and hands every model back unchanged until a subclass says
 * otherwise.
 */
public abstract class SimpleTester implements Tester {

	protected TestingHelper testingHelper;

	public SimpleTester(TestingHelper helper) {
		testingHelper = helper;
	}

	@Override
	public String getName() {
		// The runtime subclass name, so each tester logs under its own name.
		return getClass().getSimpleName();
	}

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public void startTest() {
		testingHelper.log_i("Start test : " + getName());
	}

	@Override
	public void executeTest(int testPoint, Object... extra) {
	}

	@Override
	public Object prepareTestData(int testPoint, Object model, Object... extra) {
		// Handing the model back as given leaves the app's data untouched.
		return model;
	}
}
