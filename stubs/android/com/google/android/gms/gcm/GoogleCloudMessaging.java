/*
 * Stand-in for Google Play Services, which cannot be had here: only what the app calls.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Registration gives a new id each time, as a new registration with the push service would.
 */
public class GoogleCloudMessaging {

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	/**
	 * Ignores senderIds and reaches no server, unlike the real register.
	 */
	public String register(String... senderIds) throws IOException {
		return UUID.randomUUID().toString();
	}
}
