package com.mirabex.tunekast3.modules;

/**
 * A named part of the application that ApplicationModuleFactory hands out; GuiceModule binds each
 * under its name.
 */
public interface ApplicationModule {
}
