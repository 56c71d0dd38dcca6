/*
 * Stand-in for the Google AdMob SDK, which cannot be had here: only what the app calls, showing
 * plain placeholders in place of real ads.
 */
package com.google.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * Ready once loaded; show() presents a plain full-screen placeholder whose dismissal the listener
 * is told of.
 */
public class InterstitialAd implements Ad {
	private final Activity activity;
	private final String adUnitId;
	private AdListener listener;
	private boolean ready;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.activity = activity;
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		// Ready at once, ignoring the request and never calling onReceiveAd, where the SDK loads
		// over the network first.
		ready = true;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		ready = false;
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView text = new TextView(activity);
		text.setText("Interstitial ad " + adUnitId);
		dialog.setContentView(text);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (listener != null)
					listener.onDismissScreen(InterstitialAd.this);
			}
		});
		if (listener != null)
			listener.onPresentScreen(this);
		dialog.show();
	}
}
