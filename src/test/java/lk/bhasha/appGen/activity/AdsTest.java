/*
 * Drives MainScreen and Rssview under Robolectric and checks which ad view ends up in each of the
 * four slots, Resource.AdLayoutMain to AdLayoutMain4. Each test seeds the ad settings first. It
 * either writes the "AppGenShared" preferences or points StubServer at a settings file through
 * UsageTest.settings. It then builds a screen and polls with awaitAd, because the slots fill from
 * work that finishes after setup() returns. The stub AdView's text, "Ad " plus its unit id, tells
 * which unit a slot got.
 */
package lk.bhasha.appGen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import lk.bhasha.appGen.FeedTest;
import lk.bhasha.appGen.model.Rssfeed;
import lk.bhasha.appGen.util.Resource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubhost.StartApp;
import stubhost.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@After
	public void sampleSettings() throws Exception {
		Screens.stopAll();
		// Puts back the sample settings file that UsageTest.settings may have swapped for a
		// temporary one, so the next test's service reply comes from the sample again.
		StubServer.settings = new File("stubs/usage.properties");
	}

	@Before
	public void firstOwner() throws Exception {
		// Started before any screen is built, because the screens ask the stub service for their
		// ad settings as they start.
		StubServer.start();
		// Both fields are static, so they keep their values from earlier tests; zeroing them gives
		// every test the same first turn.
		MainScreen.prev = 0;
		MainScreen.unitCounter = 0;
	}

	static void store(String key, String value) {
		// Uses commit rather than apply, so the value is written before the caller builds the
		// screen that reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("AppGenShared", Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	/** Waits until the slot holds an ad with the given visibility, and gives the ad. */
	static View awaitAd(final Activity activity, final int slot, final int visibility) throws Exception {
		// The callable gives null while the slot is not ready, which StartApp.await treats as keep
		// waiting; the slot id must name a ViewGroup or the cast throws.
		return StartApp.await(new Callable<View>() {
			public View call() {
				ViewGroup layout = (ViewGroup) activity.findViewById(slot);
				// Both conditions must hold at once, so awaiting View.GONE also needs a child in
				// the slot; only the first child is returned.
				return layout.getChildCount() > 0 && layout.getVisibility() == visibility ? layout.getChildAt(0) : null;
			}
		});
	}

	@Test
	public void withoutAdCodesTheOwnersBannerShowsAtTheBottom() throws Exception {
		// With nothing stored, the owner's unit is expected alone in the bottom slot, with the top
		// slot AdLayoutMain3 gone.
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		AdView ad = (AdView) awaitAd(main, Resource.AdLayoutMain, View.VISIBLE);
		assertEquals("Ad bhasha-ad-unit", ad.getText().toString());
		assertEquals(View.GONE, main.findViewById(Resource.AdLayoutMain3).getVisibility());
	}

	@Test
	public void eachOwnersUnitShowsInItsOwnSlotOnBothScreens() throws Exception {
		UsageTest.settings("appstatus=1", "addid=ca-app-pub-customer-1", "addpercentage=25", "addtime=1200",
				"usercode=null", "bhashacode=null", "interstitial=false", "addplace=");
		// This first screen only fetches the reply; once it is stored, an empty addplace is
		// expected back as "bottom".
		Robolectric.buildActivity(MainScreen.class).setup();
		assertEquals("bottom", UsageTest.awaitReply().getString("ad place", ""));
		MainScreen.prev = 0;
		MainScreen.unitCounter = 0;
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		assertEquals("Ad bhasha-ad-unit", ((AdView) awaitAd(main, Resource.AdLayoutMain, View.VISIBLE)).getText().toString());
		// With a 25 percent share, the owner's unit and the customer's unit are expected side by
		// side, in AdLayoutMain and AdLayoutMain2.
		assertEquals("Ad ca-app-pub-customer-1",
				((AdView) awaitAd(main, Resource.AdLayoutMain2, View.VISIBLE)).getText().toString());

		Rssview.prev = 1;
		Rssview view = ArticleTest.open("Text");
		assertEquals("Ad ca-app-pub-customer-1",
				((AdView) awaitAd(view, Resource.AdLayoutMain2, View.VISIBLE)).getText().toString());
		// Read without awaitAd, so the owner's slot must already hold its ad once the customer's
		// slot is filled.
		assertEquals("Ad bhasha-ad-unit", ((AdView) ((ViewGroup) view.findViewById(Resource.AdLayoutMain)).getChildAt(0))
				.getText().toString());
	}

	@Test
	public void topPlacementUsesTheTopSlots() throws Exception {
		// Only "ad place" is stored; "top" should move the banner into AdLayoutMain3 and leave
		// AdLayoutMain empty.
		store("ad place", "top");
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		assertTrue(awaitAd(main, Resource.AdLayoutMain3, View.VISIBLE) instanceof AdView);
		assertEquals(0, ((ViewGroup) main.findViewById(Resource.AdLayoutMain)).getChildCount());
	}

	@Test
	public void storedHtmlCodesShowInWebViews() throws Exception {
		// The stored codes lack the closing tag the server's have, so the reply check below shows
		// that server values replace what was stored before.
		store("usercode", "<p>User ad");
		store("bhashacode", "<p>Bhasha ad");
		UsageTest.settings("appstatus=1", "addid=x", "addpercentage=50", "addtime=30000", "usercode=<p>User ad</p>",
				"bhashacode=<p>Bhasha ad</p>", "interstitial=false", "addplace=top");
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		// Stored HTML codes are expected in WebViews rather than AdViews, in both bottom slots.
		assertTrue(awaitAd(main, Resource.AdLayoutMain, View.VISIBLE) instanceof WebView);
		assertTrue(((ViewGroup) main.findViewById(Resource.AdLayoutMain2)).getChildAt(0) instanceof WebView);
		SharedPreferences reply = UsageTest.awaitReply();
		assertEquals("<p>User ad</p>", reply.getString("usercode", ""));
		assertEquals("<p>Bhasha ad</p>", reply.getString("bhashacode", ""));
		assertEquals("top", reply.getString("ad place", ""));
	}

	@Test
	public void aWholeShareGoesToTheCustomerUntilTheScreenCloses() throws Exception {
		// A share of 100 with a 5000 ms turn gives the customer's unit the slot; after destroy,
		// unitCounter must stop moving.
		RuntimeEnvironment.getApplication().getSharedPreferences("AppGenShared", Context.MODE_PRIVATE).edit()
				.putInt("adTimingShare", 100).putInt("adTime", 5000).commit();
		ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
		awaitAd(controller.get(), Resource.AdLayoutMain2, View.VISIBLE);
		controller.pause().stop().destroy();
		// The first idle lets a tick already running finish; the count taken afterwards must stay
		// the same through another 500 ms.
		StartApp.idle(200);
		int units = MainScreen.unitCounter;
		StartApp.idle(500);
		assertEquals(units, MainScreen.unitCounter);
	}

	@Test
	public void articleShowsTheNextOwnerWhenATurnEndsUntilTheScreenCloses() throws Exception {
		Rssview.prev = 1;
		Rssview.unitCounter = 50;
		ActivityController<Rssview> controller = ArticleTest.build("Text").setup();
		awaitAd(controller.get(), Resource.AdLayoutMain, View.VISIBLE);
		assertEquals(View.GONE, controller.get().findViewById(Resource.AdLayoutMain2).getVisibility());
		controller.pause().stop().destroy();
		try {
			// Timer.schedule throws IllegalStateException on a cancelled timer, so reaching fail
			// means destroy left the timer running.
			controller.get().timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
			fail("The ad timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	@Test
	public void withoutNetworkTheSlotsAreHidden() throws Exception {
		// With no network, both slots must be hidden, the first one still holding a child.
		FeedTest.network(null);
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		awaitAd(main, Resource.AdLayoutMain, View.GONE);
		assertEquals(View.GONE, main.findViewById(Resource.AdLayoutMain2).getVisibility());
	}

	@Test
	public void userAdIdZeroTurnsTheArticleAdsOff() throws Exception {
		// A "user ad id" of "0" is expected to hide and empty every ad slot of the article screen.
		store("user ad id", "0");
		ArrayList<Rssfeed> feed = new ArrayList<Rssfeed>();
		Rssfeed item = new Rssfeed();
		item.setTitle("Title");
		item.setDescription("Text");
		item.setDate("");
		item.setImg_link("");
		item.setLink("http://feeds.example/1");
		feed.add(item);
		// Registered under "ads", the key the intent's "address" extra names; Index 0 opens its
		// only item.
		Resource.data_col.put("ads", feed);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Rssview.class)
				.putExtra("address", "ads").putExtra("Index", 0);
		Rssview view = Robolectric.buildActivity(Rssview.class, intent).setup().get();
		// A fixed idle is used rather than awaitAd, because empty hidden slots are also what the
		// screen shows before any ad work runs.
		StartApp.idle(1000);
		for (int slot : new int[] { Resource.AdLayoutMain, Resource.AdLayoutMain2, Resource.AdLayoutMain3,
				Resource.AdLayoutMain4 }) {
			assertEquals(View.GONE, view.findViewById(slot).getVisibility());
			assertEquals(0, ((ViewGroup) view.findViewById(slot)).getChildCount());
		}
	}
}
