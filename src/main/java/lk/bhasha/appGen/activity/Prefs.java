/*
 * Builds the settings screen from the prefs XML, and the preference framework saves each checkbox
 * under its key.
 */
package lk.bhasha.appGen.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.arc.gannadeshiyade.R;

/**
 * The settings that the screens read from the default shared preferences.
 */
public class Prefs extends SherlockPreferenceActivity {

	/**
	 * Silences the deprecation warning on addPreferencesFromResource.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}
}
