package com.mirabex.tunekast3.location;

import com.google.inject.Singleton;

/** Device location source injected into the weather button; nothing in the app calls it yet. */
@Singleton
public class LocationProvider {
}
