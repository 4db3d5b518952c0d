/*
 * One-method contract that turns input text into a model of type T.
 */
package com.mirabex.tunekast3.parsers;

public interface Parser<T> {

	T parse(String data);
}
