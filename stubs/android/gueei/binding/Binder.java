/*
 * Stand-in for Android-Binding's Binder: keeps the application it is initialised with; no
 * layout of this app uses bindings.
 */
package gueei.binding;

import android.app.Application;

public class Binder {
	private static Application application;

	public static void init(Application app) {
		application = app;
	}
}
