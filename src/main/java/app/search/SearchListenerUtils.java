/*
 * Holds two static methods that accept a region listener and leave their bodies empty.
 */
package app.search;

public final class SearchListenerUtils {

	public static void attachListener(ResultAdapter.RegionListener ignored) {
	}

	public static void attachListenerWithTag(ResultAdapter.RegionListener ignored, String tag) {
	}
}
