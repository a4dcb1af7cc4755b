/*
 * Groups the connection quality levels that stream selection takes.
 */
package net.ixlalor.two.vrlaunch.models;

/**
 * A connection that streams are chosen for.
 */
public class StreamingConnection {

	/**
	 * POOR takes the smallest picture; the others the one nearest 1920x1080.
	 */
	public enum Quality {
		POOR, MODERATE, GOOD, EXCELLENT
	}
}
