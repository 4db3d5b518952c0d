/*
 * Declares no members of its own; it offers only Parser's parse.
 */
package com.mirabex.tunekast3.parsers;

public interface ParserWithParams<T> extends Parser<T> {
}
