/*
 * Walks parallel tables of unit lengths and names, largest unit first.
 */
package lk.bhasha.appGen.util;

public class TimeFormatter {
	private static final long SECOND = 1000;
	/**
	 * Months count as 30 days and years as 365; the long SECOND makes each product a long, which
	 * is needed because a year, 31536000000 ms, exceeds int.
	 */
	private static final long[] UNITS = { 365 * 24 * 3600 * SECOND, 30 * 24 * 3600 * SECOND,
			7 * 24 * 3600 * SECOND, 24 * 3600 * SECOND, 3600 * SECOND, 60 * SECOND, SECOND };
	private static final String[] NAMES = { "year", "month", "week", "day", "hour", "minute", "second" };

	/**
	 * Elapsed time in words, in its largest whole unit: 300000 gives "5 minutes ago". Less than a
	 * second, or a time in the future, gives "just now".
	 */
	public static String millisToLong(long millis) {
		for (int i = 0; i < UNITS.length; i++) {
			if (millis >= UNITS[i]) {
				// Integer division drops the remainder: 119000 gives "1 minute ago".
				long count = millis / UNITS[i];
				return count + " " + NAMES[i] + (count == 1 ? "" : "s") + " ago";
			}
		}
		return "just now";
	}
}
