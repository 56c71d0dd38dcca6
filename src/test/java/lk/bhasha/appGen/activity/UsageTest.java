/*
 * Checks what MainScreen does with the usage service's reply, which StubServer serves from a
 * properties file. It covers the ad settings stored in "AppGenShared", the blocked-app dialog with
 * removal of offline copies, and that a reply without the package's keys or with no file changes
 * nothing. It also round-trips EncryptJson and checks the Play services registration and its error
 * dialog. Each test starts the stub service first, and afterwards ends leftover work and restores
 * the sample settings file.
 */
package lk.bhasha.appGen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import lk.bhasha.appGen.FeedTest;
import lk.bhasha.appGen.util.EncryptJson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubhost.StartApp;
import stubhost.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UsageTest {
	Context app;

	@Before
	public void start() throws Exception {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void sampleSettings() throws Exception {
		Screens.stopAll();
		StubServer.settings = new File("stubs/usage.properties");
	}

	SharedPreferences shared() {
		return app.getSharedPreferences("AppGenShared", Context.MODE_PRIVATE);
	}

	/** Points the service at settings for the app's package, each line "key=value". */
	static void settings(String... lines) throws Exception {
		File file = File.createTempFile("usage", ".properties");
		StringBuilder text = new StringBuilder();
		for (String line : lines)
			text.append("com.arc.gannadeshiyade.").append(line).append('\n');
		Files.write(file.toPath(), text.toString().getBytes("UTF-8"));
		StubServer.settings = file;
	}

	/** Waits until the usage service's reply is stored, and gives the stored settings. */
	static SharedPreferences awaitReply() throws Exception {
		final SharedPreferences shared = RuntimeEnvironment.getApplication().getSharedPreferences("AppGenShared",
				Context.MODE_PRIVATE);
		return StartApp.await(new Callable<SharedPreferences>() {
			public SharedPreferences call() {
				// adTime is taken as the sign that the reply was stored, so a reply that does not
				// set it keeps this waiting.
				return shared.contains("adTime") ? shared : null;
			}
		});
	}

	@Test
	public void replyIsStoredForTheAds() throws Exception {
		Robolectric.buildActivity(MainScreen.class).setup();
		SharedPreferences s = awaitReply();
		// From the sample settings; a "null" code is stored as that four-letter text, not as a
		// missing value.
		assertEquals("null", s.getString("usercode", ""));
		assertEquals("null", s.getString("bhashacode", ""));
		assertEquals("ca-app-pub-user-unit", s.getString("user ad id", ""));
		assertEquals("bottom", s.getString("ad place", ""));
		assertTrue(s.getBoolean("interstitial", false));
		// The service's addpercentage and addtime arrive as ints under adTimingShare and adTime.
		assertEquals(50, s.getInt("adTimingShare", 0));
		assertEquals(30000, s.getInt("adTime", 0));
	}

	@Test
	public void blockedReplyShowsTheMessageAndDeletesTheOfflineCopies() throws Exception {
		// An appstatus other than 1 is expected to block the app and show its text as the message.
		settings("appstatus=Suspended by the owner", "addid=x", "addpercentage=50", "addtime=30000",
				"usercode=null", "bhashacode=null", "interstitial=false", "addplace=bottom");
		FeedTest.network(null);
		// A file named as an offline feed copy, which the block must delete.
		File copy = new File(app.getFilesDir(), "offD_http:__feeds_example_news_xml");
		Files.write(copy.toPath(), new byte[] { 1 });
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		AlertDialog dialog = StartApp.await(new Callable<AlertDialog>() {
			public AlertDialog call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// Matched by title, because another dialog, such as the Play services one, may be
				// the latest first.
				return d != null && "App Blocked".equals(shadowOf(d).getTitle().toString()) ? d : null;
			}
		});
		assertEquals("Suspended by the owner", ((TextView) shadowOf(dialog).getView()).getText().toString());
		assertFalse(copy.exists());
		// The positive button is expected to finish the screen once the looper runs.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void unknownPackageOrFailedReplyChangesNothing() throws Exception {
		// The file holds no key the app reads, so the earlier stored value must survive.
		settings("nothing=here");
		shared().edit().putString("usercode", "kept").commit();
		Robolectric.buildActivity(MainScreen.class).setup();
		// A log under "App Gen - Server" is the sign that the reply has been handled.
		StartApp.await(new Callable<Boolean>() {
			public Boolean call() {
				for (ShadowLog.LogItem item : ShadowLog.getLogs())
					if (item.tag.equals("App Gen - Server"))
						return true;
				return null;
			}
		});
		assertEquals("kept", shared().getString("usercode", ""));
		assertFalse(shared().contains("adTime"));

		// With no file there is no log to wait for, so the test idles a fixed two seconds and
		// checks again.
		StubServer.settings = new File("no/such/settings");
		Robolectric.buildActivity(MainScreen.class).setup();
		StartApp.idle(2000);
		assertEquals("kept", shared().getString("usercode", ""));
		assertFalse(shared().contains("adTime"));
	}

	@Test
	public void encryptedTextDecryptsBack() throws Exception {
		EncryptJson crypt = new EncryptJson();
		String json = "[{\"pkg\":\"com.arc.gannadeshiyade\",\"text\":\"පුවත්\"}]";
		// The non-ASCII text checks that UTF-8 survives; the hex must be lowercase in whole
		// 32-digit, that is 16-byte, blocks.
		String hex = EncryptJson.bytesToHex(crypt.encrypt(json));
		assertTrue(hex.matches("([0-9a-f]{32})+"));
		assertEquals(json, new String(crypt.decrypt(hex), "UTF-8"));
	}

	@Test
	public void playServicesPresentStoresTheRegistration() throws Exception {
		// Installing a package named com.google.android.gms is expected to count as Play services
		// being present.
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(gms);
		Robolectric.buildActivity(MainScreen.class).setup();
		final SharedPreferences prefs = app.getSharedPreferences("MainScreen", Context.MODE_PRIVATE);
		StartApp.await(new Callable<Boolean>() {
			public Boolean call() {
				// Registration goes to the "MainScreen" preferences; appVersion is awaited as the
				// sign it was stored.
				return prefs.contains("appVersion") ? true : null;
			}
		});
		assertFalse(prefs.getString("registration_id", "").isEmpty());
		assertEquals(1, prefs.getInt("appVersion", 0));
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void missingPlayServicesShowTheErrorDialogWhenTheSettingIsOn() throws Exception {
		Robolectric.buildActivity(MainScreen.class).setup();
		// With no Play services package, the dialog is expected within setup() itself.
		assertEquals("Google Play services",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// Cleared so the next check sees only dialogs from the second screen.
		ShadowDialog.reset();
		// Turning gcm_check off is expected to skip the dialog.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("gcm_check", false).commit();
		Robolectric.buildActivity(MainScreen.class).setup();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}
}
