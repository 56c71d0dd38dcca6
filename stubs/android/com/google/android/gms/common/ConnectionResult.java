/*
 * Stand-in for Google Play Services, which cannot be had here: only what the app calls.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
