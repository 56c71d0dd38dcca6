/*
 * Stand-in for the Google AdMob SDK, which cannot be had here: only what the app calls, showing
 * plain placeholders in place of real ads.
 */
package com.google.ads;

/**
 * Holds no request settings here, unlike the SDK's AdRequest.
 */
public class AdRequest {
	public enum ErrorCode {
		NO_FILL, NETWORK_ERROR, INTERNAL_ERROR, INVALID_REQUEST
	}
}
