/*
 * Two Robolectric tests of start-up. In the first, the splash shows its text, its promotions view
 * opens a browser intent, and it then starts MainScreen and finishes; MainScreen shows one tab per
 * rssHeadings entry in the SETT typeface. In the second, a splash that is left or recreated starts
 * MainScreen only once.
 */
package lk.bhasha.appGen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arc.gannadeshiyade.R;

import java.util.concurrent.Callable;

import lk.bhasha.appGen.activity.MainScreen;
import lk.bhasha.appGen.activity.Screens;
import lk.bhasha.appGen.activity.SplashActivity;
import lk.bhasha.appGen.util.SettHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubhost.StartApp;
import stubhost.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@After
	public void stopScreens() throws Exception {
		Screens.stopAll();
	}

	@Test
	public void splashShowsTextOpensPromotionsThenMainScreenWithATabPerHeading() throws Exception {
		StubServer.start();
		final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.splashText).getVisibility());

		splash.findViewById(R.id.appgenz_Promotions).performClick();
		// getNextStartedActivity removes the intent it returns, so the promotions intent is
		// consumed here and the MainScreen one is left for nextStarted.
		Intent promo = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, promo.getAction());
		assertEquals("http://promo.example", promo.getDataString());

		Intent next = StartApp.nextStarted(splash);
		assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
		StartApp.await(new Callable<Boolean>() {
			public Boolean call() {
				return splash.isFinishing() ? true : null;
			}
		});

		// Built from the splash's own intent, so MainScreen starts as it would after the splash.
		MainScreen main = Robolectric.buildActivity(MainScreen.class, next).setup().get();
		String[] headings = main.getResources().getStringArray(R.array.rssHeadings);
		// The tab views are the children of the first child of the titles view.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.titles)).getChildAt(0);
		assertEquals(headings.length, tabs.getChildCount());
		for (int i = 0; i < headings.length; i++) {
			assertEquals(headings[i], ((TextView) tabs.getChildAt(i)).getText().toString());
			// SettHelper hands out one shared Typeface, so every tab's typeface must equal it.
			assertEquals(new SettHelper(main).getTypeface(), ((TextView) tabs.getChildAt(i)).getTypeface());
		}
	}

	@Test
	public void leavingOrTurningTheSplashOpensMainScreenOnce() throws Exception {
		// One splash is backed out of and destroyed, and another is recreated as on rotation;
		// MainScreen must be started once, and nothing more after one second of idling.
		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		ActivityController<SplashActivity> turned = Robolectric.buildActivity(SplashActivity.class).setup().recreate();
		assertEquals(MainScreen.class.getName(), StartApp.nextStarted(turned.get()).getComponent().getClassName());
		StartApp.idle(1000);
		assertNull(shadowOf(turned.get()).getNextStartedActivity());
	}
}
