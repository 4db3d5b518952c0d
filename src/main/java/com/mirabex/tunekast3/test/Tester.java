package com.mirabex.tunekast3.test;

/**
 * An in-app test: TestingHelper hands it the app's test points and lets it replace the models
 * that the parsers and screens produce.
 */
public interface Tester {

	String getName();

	String getDescription();

	void startTest();

	void executeTest(int testPoint, Object... extra);

	/**
	 * Returns the model to use in place of the given one at that point.
	 */
	Object prepareTestData(int testPoint, Object model, Object... extra);
}
