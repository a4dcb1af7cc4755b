/*
 * Stores the clock offset that server replies report.
 */
package net.ixlalor.two.vrlaunch.util;

/**
 * Keeps how far the server's clock runs ahead of this device's.
 */
public class TimeCorrectionUtils {

	/**
	 * Server time minus local time, in milliseconds.
	 */
	public static volatile long offsetMillis;

	public static void updateOffset(long localMillis, long serverMillis) {
		// Example: local 1,000 and server 4,600 give 3,600; a server that runs behind gives a
		// negative offset.
		offsetMillis = serverMillis - localMillis;
	}
}
