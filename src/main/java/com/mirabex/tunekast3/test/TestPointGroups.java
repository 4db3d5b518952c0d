package com.mirabex.tunekast3.test;

import com.google.inject.Singleton;

/**
 * Guice keeps one shared instance; the class has no members.
 */
@Singleton
public class TestPointGroups {
}
