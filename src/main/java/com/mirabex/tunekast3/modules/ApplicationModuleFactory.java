/*
 * Looks up an ApplicationModule by its binding name in the Guice injector at the time of each
 * call.
 */
package com.mirabex.tunekast3.modules;

import com.google.inject.Binding;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Singleton;
import com.google.inject.name.Names;

@Singleton
public class ApplicationModuleFactory {

	@Inject
	private Injector injector;

	/**
	 * Returns null when no module is bound under the name.
	 */
	public ApplicationModule getModule(String name) {
		// getExistingBinding returns null instead of creating a just-in-time binding, so an
		// unknown name yields null rather than an error.
		Binding<ApplicationModule> binding = injector.getExistingBinding(Key.get(ApplicationModule.class, Names.named(name)));
		// The provider honours the binding's scope, so a Singleton-scoped module comes back as the
		// same instance on every call.
		return binding != null ? binding.getProvider().get() : null;
	}
}
