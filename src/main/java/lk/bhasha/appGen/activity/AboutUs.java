/*
 * The activity inflates the about layout, writes "Version " plus the installed package's
 * versionName into about_version, and shows the Up button so that onOptionsItemSelected can finish
 * on android.R.id.home.
 */
package lk.bhasha.appGen.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.arc.gannadeshiyade.R;

/**
 * Shows the app's name and version; the action bar's Up closes it.
 */
public class AboutUs extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// If the package lookup throws, the trace is printed and the version text keeps whatever
		// the layout gave it.
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.about_version)).setText("Version " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}
}
