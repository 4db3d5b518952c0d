/*
 * Registers three named bindings: TestingModule as the singleton ApplicationModule named
 * "Testing", and two AtlasCache instances named podcasts_playlist and current_master.
 */
package com.mirabex.tunekast3.modules;

import com.axhive.cache.atlas.AtlasCache;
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
		// toInstance builds each cache once, when configure runs, so every injection of that name
		// shares the same object. The two caches differ only in name and second constructor
		// argument.
		bind(AtlasCache.class).annotatedWith(Names.named("podcasts_playlist")).toInstance(new AtlasCache("podcasts_playlist", 90));
		bind(AtlasCache.class).annotatedWith(Names.named("current_master")).toInstance(new AtlasCache("current_master", 10));
	}
}
