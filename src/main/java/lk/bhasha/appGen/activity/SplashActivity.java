/*
 * Shows a splash screen for a fixed wait, then opens MainScreen and finishes. The picture comes
 * from a drawable named splashscreen when the package has one; otherwise a text view is shown. A
 * promotions area opens a fixed link in a browser. The wait runs on a separate IntentLauncher
 * thread, so the UI thread stays free during it.
 */
package lk.bhasha.appGen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.arc.gannadeshiyade.R;

import lk.bhasha.appGen.util.Resource;

public class SplashActivity extends SherlockFragmentActivity {

	private static String TAG = SplashActivity.class.getName();
	private static long SLEEP_TIME = 3;
	private IntentLauncher launcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(Resource.splash);
		int drawableId = getApplicationContext().getResources().getIdentifier(
				"splashscreen", "drawable", getPackageName());
		// getIdentifier returns 0 when no such drawable is packaged, and then the text fallback is
		// shown.
		if (drawableId != 0) {
			ImageView splashscreen = (ImageView) findViewById(R.id.splashscreen);
			splashscreen.setImageResource(drawableId);
			splashscreen.setVisibility(View.VISIBLE);
		} else {
			TextView splashText = (TextView) findViewById(R.id.splashText);
			splashText.setVisibility(View.VISIBLE);
		}
		
		
		RelativeLayout clickLayout = (RelativeLayout) findViewById(R.id.appgenz_Promotions);
		clickLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				String ilink = "http://promo.example";
				// The link is a constant, so the toast branch runs only if that constant is empty.
				if (ilink.isEmpty()) {
					Toast.makeText(getApplicationContext(),
							"Link Unavailable", Toast.LENGTH_SHORT).show();
				} else {
					intent.setData(Uri.parse(ilink));
					startActivity(intent);
				}
			}
		});
		

		launcher = new IntentLauncher();
		launcher.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		launcher.interrupt();
	}

	private class IntentLauncher extends Thread {
		@Override
		/**
		 * Sleep for some time and than start new activity.
		 */
		public void run() {
			// SLEEP_TIME is in seconds: 3 * 1000 = 3000 ms. An interrupt comes from onDestroy, when
			// the splash is left or recreated, and then MainScreen is not opened.
			try {
				// Sleeping
				Thread.sleep(SLEEP_TIME * 1000);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				return;
			}

			// Start main activity
			Intent intent = new Intent(SplashActivity.this, MainScreen.class);
			// startActivity is called from the worker thread, and finish removes the splash so
			// Back from MainScreen does not return to it.
			SplashActivity.this.startActivity(intent);
			SplashActivity.this.finish();
		}
	}
}
