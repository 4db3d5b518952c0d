package com.mirabex.tunekast3.activities;

/**
 * The weather web page; a class of its own so the weather tester can tell its requests apart.
 */
public class WeatherActivity extends WebContentActivity {
}
