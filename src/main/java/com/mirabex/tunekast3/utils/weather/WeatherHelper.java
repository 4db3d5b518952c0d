package com.mirabex.tunekast3.utils.weather;

import com.google.inject.Singleton;

/** Weather helper injected into the weather button; nothing in the app calls it yet. */
@Singleton
public class WeatherHelper {
}
