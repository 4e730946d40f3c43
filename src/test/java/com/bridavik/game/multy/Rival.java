/*
 * Acts as the second player inside the test JVM. A URLClassLoader over the code locations of
 * WarpController and JSONObject, with the platform loader as parent, loads its own WarpController,
 * so getInstance there gives an instance apart from the game's. A dynamic proxy listener records
 * each callback as text in heard. call invokes a controller method by name, and heard(prefix)
 * checks the record.
 */
package com.bridavik.game.multy;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import lorbemex.WarpController;

/**
 * The other player, in this JVM: WarpController and the client loaded apart, so that it has
 * singletons of its own. It notes each callback it gets as "name [arguments]".
 */
final class Rival {
	/**
	 * Synchronized because the proxy adds entries from network threads while the tests read them.
	 */
	final List<String> heard = Collections.synchronizedList(new ArrayList<>());
	private final Object controller;

	Rival() throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] {
				WarpController.class.getProtectionDomain().getCodeSource().getLocation(),
				JSONObject.class.getProtectionDomain().getCodeSource().getLocation() },
				ClassLoader.getPlatformClassLoader());
		Class<?> type = loader.loadClass("lorbemex.WarpController");
		Class<?> listenerType = loader.loadClass("lorbemex.WarpListener");
		controller = type.getMethod("getInstance").invoke(null);
		Object listener = Proxy.newProxyInstance(loader, new Class<?>[] { listenerType },
				(proxy, method, args) -> heard.add(method.getName() + " " + Arrays.toString(args)));
		type.getMethod("setListener", listenerType).invoke(controller, listener);
	}

	void call(String name, Object... args) throws Exception {
		// The first public method with that name is used, so overloads are not told apart.
		// Reflection unboxes arguments, so updateResult(6, null) fits an int and a String.
		for (Method method : controller.getClass().getMethods()) {
			if (method.getName().equals(name)) {
				method.invoke(controller, args);
				return;
			}
		}
		throw new NoSuchMethodException(name);
	}

	boolean heard(String prefix) {
		// Streaming a synchronized list needs its lock held by hand.
		synchronized (heard) {
			return heard.stream().anyMatch(s -> s.startsWith(prefix));
		}
	}
}
