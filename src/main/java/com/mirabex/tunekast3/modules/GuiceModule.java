package com.mirabex.tunekast3.modules;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.name.Names;

/**
 * The RoboGuice module named in res/values/roboguice.xml.
 */
public class GuiceModule extends AbstractModule {

	@Override
	protected void configure() {
		bind(ApplicationModule.class).annotatedWith(Names.named("Testing")).to(TestingModule.class).in(Singleton.class);
	}
}
