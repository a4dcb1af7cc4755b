/*
 * Creates one Gson when the class loads and gives that same instance to every caller.
 */
package net.ixlalor.two.vrlaunch.converters;

import com.google.gson.Gson;

/**
 * The one {@link Gson} that converts the API's bodies.
 */
public class CustomGsonConverter {

	private static final Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}
}
