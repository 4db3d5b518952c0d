package com.mirabex.tunekast3.test.utils;

public class DataGenerators {

	/**
	 * An empty marker interface; it declares no methods.
	 */
	public interface DataGenerator {
	}
}
