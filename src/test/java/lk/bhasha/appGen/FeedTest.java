/*
 * Each test serves a fresh temporary copy of the stub feeds through StubServer, launches
 * MainScreen and polls with StartApp.await until background loading shows results. Tests change a
 * feed by editing that copy, switch the network through the ConnectivityManager shadow and set
 * reffresh_onstart. They then check the first tab's list, Resource.data_col, the offline copy file
 * and the toast.
 */
package lk.bhasha.appGen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.arc.gannadeshiyade.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.Callable;

import lk.bhasha.appGen.activity.MainScreen;
import lk.bhasha.appGen.activity.Screens;
import lk.bhasha.appGen.model.Rssfeed;
import lk.bhasha.appGen.util.Resource;
import lk.bhasha.sett.mapping.SinhalaTamil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubhost.StartApp;
import stubhost.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
	/**
	 * The two feed addresses, which are also the keys under which Resource.data_col holds their
	 * items.
	 */
	static final String NEWS = "http://feeds.example/news.xml";
	static final String BLOG = "http://feeds.example/blog.xml";
	/**
	 * Expected titles are in the reordered SETT form that the list shows; the English title needs
	 * no mapping.
	 */
	static final String[] NEWS_TITLES = { SinhalaTamil.getSettString("කොළඹ වැසි"), "Cricket final",
			SinhalaTamil.getSettString("தேர்தல் செய்தி") };
	File feeds;

	/**
	 * A new temp directory per test lets tests edit feeds without touching the samples; clearing
	 * data_col drops items an earlier test loaded, because the map is static.
	 */
	@Before
	public void serveACopyOfTheFeeds() throws Exception {
		StubServer.start();
		feeds = Files.createTempDirectory("feeds").toFile();
		for (File f : new File("stubs/feeds").listFiles())
			Files.copy(f.toPath(), new File(feeds, f.getName()).toPath());
		StubServer.feeds = feeds;
		Resource.data_col.clear();
	}

	/**
	 * Pointing StubServer back at stubs/feeds keeps later tests that don't set it, such as
	 * LaunchTest's, on unedited feeds.
	 */
	@After
	public void serveTheSamples() throws Exception {
		Screens.stopAll();
		StubServer.feeds = new File("stubs/feeds");
	}

	@Test
	public void firstTabShowsTheFirstFeedsItemsInOrder() throws Exception {
		// awaitTitles returns every title once the first news title shows, so the equality checks
		// the order and that no extra rows appeared.
		ListView list = StartApp.firstList(Robolectric.buildActivity(MainScreen.class).setup().get());
		assertEquals(java.util.Arrays.asList(NEWS_TITLES), awaitTitles(list, NEWS_TITLES[0]));
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// The date shows as time elapsed, which changes with the clock, so only its suffix is
		// fixed.
		assertTrue(text(row, R.id.list_pubDate).endsWith(" ago"));
		assertEquals("Heavy rain fell in Colombo today.Roads were closed.More at the weather page.....", text(row, R.id.list_desc));
	}

	@Test
	public void parserReadsRssItemsAndAtomEntries() throws Exception {
		// Before launch, the blog's tag-style entry id and one content element are edited out, so
		// the parser must still read the edited entry and give "First post" an empty description,
		// not null.
		replaceInFeed("blog.xml", "tag:blogger.com,1999:blog-1.post-1", "urn:uuid:1");
		replaceInFeed("blog.xml", "<content type=\"html\">&lt;p&gt;Hello from the blog.&lt;/p&gt;</content>", "");
		Robolectric.buildActivity(MainScreen.class).setup();
		// Each Callable in these tests returns null for "not yet" and a value once its condition
		// holds, and await then returns that value.
		StartApp.await(new Callable<Boolean>() {
			public Boolean call() {
				return Resource.data_col.containsKey(NEWS) && Resource.data_col.containsKey(BLOG) ? true : null;
			}
		});
		List<Rssfeed> news = Resource.data_col.get(NEWS), blog = Resource.data_col.get(BLOG);
		assertTrue(news.get(0).getDescription().contains("Roads were closed"));
		// Image links: the first item's is rain-large.png, and the third item, which has no image,
		// gives an empty string rather than null.
		assertEquals("http://feeds.example/rain-large.png", news.get(0).getImg_link());
		assertEquals("Tue, 3 Jun 2014 10:15:00 +0530", news.get(0).getDate());
		assertEquals("http://feeds.example/news/1", news.get(0).getLink());
		assertEquals("<p>The final ends in a draw.</p>", news.get(1).getDescription());
		assertEquals("http://feeds.example/cricket.png", news.get(1).getImg_link());
		assertEquals("", news.get(2).getImg_link());

		assertEquals("First post", blog.get(1).getTitle());
		assertEquals("", blog.get(1).getDescription());
		Rssfeed entry = blog.get(0);
		assertEquals(SinhalaTamil.getSettString("ගමේ පාසල"), entry.getTitle());
		assertTrue(entry.getDescription().startsWith("<p>The village school"));
		assertEquals("http://feeds.example/school.png", entry.getImg_link());
		assertEquals("http://feeds.example/blog/2", entry.getLink());
		// The dates are compared as instants, so the entry's date may use any text form that the
		// RSS date pattern parses to the same moment.
		SimpleDateFormat rss = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z");
		assertEquals(rss.parse("Tue, 3 Jun 2014 10:15:00 +0530"), rss.parse(entry.getDate()));
	}

	@Test
	public void offlineCopyIsShownWithoutNetworkAndRefreshedWithIt() throws Exception {
		// The first launch loads online; the await then holds until the background write of the
		// offline copy has produced bytes.
		awaitTitles(StartApp.firstList(Robolectric.buildActivity(MainScreen.class).setup().get()), NEWS_TITLES[0]);
		// The copy is named offD_ plus the address with every '/' and '.' turned into '_'.
		final File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), "offD_http:__feeds_example_news_xml");
		StartApp.await(new Callable<Boolean>() {
			public Boolean call() {
				return copy.length() > 0 ? true : null;
			}
		});
		// The feed is changed only after the copy exists, so "Cricket final" later means the copy
		// was shown and "Cricket replay" means the network.
		changeFeed();

		NetworkInfo wifi = network(null);
		ListView offline = StartApp.firstList(Robolectric.buildActivity(MainScreen.class).setup().get());
		assertEquals(NEWS_TITLES[1], awaitTitles(offline, NEWS_TITLES[0]).get(1));

		network(wifi);
		// With the network back but reffresh_onstart off, the stored copy is still shown after 1.5
		// s of idling, so no fresh load replaced it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("reffresh_onstart", false).commit();
		ListView kept = StartApp.firstList(Robolectric.buildActivity(MainScreen.class).setup().get());
		awaitTitles(kept, NEWS_TITLES[0]);
		StartApp.idle(1500);
		assertEquals(NEWS_TITLES[1], StartApp.titles(kept).get(1));

		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("reffresh_onstart", true).commit();
		ListView online = StartApp.firstList(Robolectric.buildActivity(MainScreen.class).setup().get());
		assertEquals("Cricket replay", awaitTitles(online, "Cricket replay").get(1));
	}

	@Test
	public void noNetworkAndNoCopyShowsTheToast() throws Exception {
		// There is no network and this test wrote no offline copy, so a toast is expected and the
		// list stays empty.
		network(null);
		ListView list = StartApp.firstList(Robolectric.buildActivity(MainScreen.class).setup().get());
		StartApp.await(new Callable<String>() {
			public String call() {
				return ShadowToast.getTextOfLatestToast();
			}
		});
		assertEquals("No network connection found", ShadowToast.getTextOfLatestToast());
		assertEquals(0, StartApp.titles(list).size());
	}

	@Test
	public void pullToRefreshShowsTheChangedFeed() throws Exception {
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		ListView list = StartApp.firstList(main);
		awaitTitles(list, NEWS_TITLES[0]);
		changeFeed();
		PullToRefreshListView pull = (PullToRefreshListView) list.getParent().getParent();
		long t = SystemClock.uptimeMillis();
		// A downward drag from y=10 to y=600 in 20-pixel steps, with rising event times, pulls the
		// list far enough to refresh on release.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 600; y += 20)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
		assertEquals("Cricket replay", awaitTitles(list, "Cricket replay").get(1));
	}

	void changeFeed() throws Exception {
		replaceInFeed("news.xml", "Cricket final", "Cricket replay");
	}

	void replaceInFeed(String name, String from, String to) throws Exception {
		File feed = new File(feeds, name);
		String xml = new String(Files.readAllBytes(feed.toPath()), "UTF-8").replace(from, to);
		Files.write(feed.toPath(), xml.getBytes("UTF-8"));
	}

	/** Sets the network that the app finds, and gives the one it found before. */
	public static NetworkInfo network(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Read before the shadow changes, so callers can pass it back to restore the earlier
		// network; null means none was active.
		NetworkInfo before = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		return before;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Waits until the list shows a row with the title, and gives all its titles. */
	public static List<String> awaitTitles(final ListView list, final String title) throws Exception {
		return StartApp.await(new Callable<List<String>>() {
			public List<String> call() {
				List<String> titles = StartApp.titles(list);
				// null keeps await waiting; handing back the whole list lets callers check the
				// order and the other rows.
				return titles.contains(title) ? titles : null;
			}
		});
	}
}
