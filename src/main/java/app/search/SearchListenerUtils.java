package app.search;

/**
 * Both methods ignore their arguments and do nothing.
 */
public final class SearchListenerUtils {

	public static void attachListener(RegionSearch.RegionListener ignored) {
	}

	public static void attachListenerWithTag(RegionSearch.RegionListener ignored, String tag) {
	}
}
