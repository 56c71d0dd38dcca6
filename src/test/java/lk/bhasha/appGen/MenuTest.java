/*
 * Two Robolectric tests of the main screen's menu. About and Settings open their screens: About
 * shows the app name and version and closes on Up, and Settings lists five checkboxes with their
 * defaults. The fullscreen setting is read again when MainScreen resumes.
 */
package lk.bhasha.appGen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.WindowManager;
import android.widget.TextView;

import com.arc.gannadeshiyade.R;

import lk.bhasha.appGen.activity.AboutUs;
import lk.bhasha.appGen.activity.MainScreen;
import lk.bhasha.appGen.activity.Prefs;
import lk.bhasha.appGen.activity.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubhost.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@After
	public void stopScreens() throws Exception {
		Screens.stopAll();
	}

	@Test
	public void menuOpensAboutUsAndSettings() throws Exception {
		StubServer.start();
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		// Each click goes through the activity's options handling, and its started intent is taken
		// off the shadow's queue straight after.
		shadowOf(main).clickMenuItem(R.id.AboutUs);
		assertEquals(AboutUs.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(main).clickMenuItem(R.id.preferences_item);
		assertEquals(Prefs.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Started directly, not from the intent above.
		AboutUs about = Robolectric.setupActivity(AboutUs.class);
		assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.about_name)).getText().toString());
		// The build's versionName is expected to be 1.0.
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		shadowOf(about).clickMenuItem(android.R.id.home);
		assertTrue(about.isFinishing());

		// getPreferenceScreen is deprecated on PreferenceActivity, hence the annotation on this
		// declaration.
		@SuppressWarnings("deprecation")
		PreferenceScreen screen = Robolectric.setupActivity(Prefs.class).getPreferenceScreen();
		// Keys and defaults are parallel arrays, and the count check rules out extra preferences
		// on the screen.
		String[] keys = { "fullscreen_check", "gcm_check", "reffresh_onstart", "image_check", "youtube_check" };
		boolean[] defaults = { false, true, true, true, true };
		assertEquals(keys.length, screen.getPreferenceCount());
		for (int i = 0; i < keys.length; i++)
			assertEquals(defaults[i], ((CheckBoxPreference) screen.findPreference(keys[i])).isChecked());
	}

	@Test
	public void fullScreenSettingTakesEffectOnResume() throws Exception {
		StubServer.start();
		// Stored before launch, so MainScreen finds it when it is created.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("fullscreen_check", true).commit();
		ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
		MainScreen main = controller.get();
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		// Changed while the activity lives; the test expects pause and resume alone to clear the
		// flag.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("fullscreen_check", false).commit();
		controller.pause().resume();
		assertFalse((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}
}
