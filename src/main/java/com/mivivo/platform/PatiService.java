package com.mivivo.platform;

/**
 * Keeps whether the game's main activity is in the foreground; the activity sets it in onResume
 * and clears it in onPause.
 */
public class PatiService {
	/**
	 * Static, so it is per process and stays false until the first onResume.
	 */
	private static boolean sIsMainActivityForeground = false;

	public static boolean getIsMainActivityForeground() {
		return sIsMainActivityForeground;
	}

	public static void setIsMainActivityForeground(boolean foreground) {
		sIsMainActivityForeground = foreground;
	}
}
