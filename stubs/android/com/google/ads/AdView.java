/*
 * Stand-in for the Google AdMob SDK, which cannot be had here: only what the app calls, showing
 * plain placeholders in place of real ads.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A plain banner that shows the ad unit id once an ad is loaded.
 */
public class AdView extends TextView implements Ad {
	private final String adUnitId;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
		setGravity(Gravity.CENTER);
		setMinHeight(50);
		setBackgroundColor(Color.rgb(0x37, 0x47, 0x4f));
		setTextColor(Color.WHITE);
	}

	public void loadAd(AdRequest request) {
		// Ignores the request and shows the unit id at once, where the SDK fetches an ad.
		setText("Ad " + adUnitId);
	}
}
