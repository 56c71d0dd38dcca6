/*
 * Stand-in for the Google AdMob SDK, which cannot be had here: only what the app calls, showing
 * plain placeholders in place of real ads.
 */
package com.google.ads;

public class AdSize {
	/**
	 * Carries no width or height, unlike the SDK's sizes.
	 */
	public static final AdSize SMART_BANNER = new AdSize();
}
