/*
 * Builds the article screen Rssview over in-memory feeds put into Resource.data_col and checks how
 * an item's HTML body is laid out. Each part of the body becomes one child of R.id.items, in
 * order. That child wraps the rendered view: a TextView for text and links, an ImageView for
 * images, a WebView for other embeds, or a group holding a WebView for videos. The helpers find a
 * pager page through the tag FragmentPagerAdapter gives its pages, "android:switcher:" plus pager
 * id plus position. The tests cover images, links and embeds, the settings that hide images and
 * videos, malformed HTML, the back key's interstitial, and the async renderer run on its own.
 */
package lk.bhasha.appGen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arc.gannadeshiyade.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import lk.bhasha.appGen.FeedTest;
import lk.bhasha.appGen.model.Rssfeed;
import lk.bhasha.appGen.model.Rssviewfragment;
import lk.bhasha.appGen.util.CreatRssViewDynamic;
import lk.bhasha.appGen.util.Resource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubhost.StartApp;
import stubhost.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
	/**
	 * Seven parts in order: a paragraph with bold text and a line break, a small image linked to a
	 * large one, a paragraph that its link splits, an iframe that is not a video, a YouTube iframe
	 * and a closing paragraph.
	 */
	static final String BODY = "<p>Intro <b>bold</b> text<br/>second line</p>"
			+ "<a href=\"http://feeds.example/big.png\"><img src=\"http://feeds.example/small.png\" /></a>"
			+ "<p>Read <a href=\"http://feeds.example/more\">more</a> here.</p>"
			+ "<iframe src=\"http://maps.example/embed\"></iframe>"
			+ "<iframe src=\"http://www.youtube.com/embed/vid123\"></iframe><p>End</p>";

	@After
	public void stopScreens() throws Exception {
		Screens.stopAll();
	}

	public static Rssview open(String... bodies) {
		// setup() runs create, start and resume; idling the main looper afterwards lets the pager
		// add its fragments, whose views the helpers read.
		Rssview view = build(bodies).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	static ActivityController<Rssview> build(String... bodies) {
		ArrayList<Rssfeed> feed = new ArrayList<Rssfeed>();
		for (int i = 0; i < bodies.length; i++) {
			Rssfeed item = new Rssfeed();
			item.setTitle("Title " + i);
			item.setDescription(bodies[i]);
			item.setDate("Tue, 3 Jun 2014 10:15:00 +0530");
			item.setImg_link("");
			item.setLink("http://feeds.example/" + i);
			feed.add(item);
		}
		Resource.data_col.put("test", feed);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Rssview.class)
				.putExtra("address", "test").putExtra("Index", 0);
		// Returns the controller before any lifecycle step, so callers can drive it themselves, as
		// AdsTest does to destroy the screen.
		return Robolectric.buildActivity(Rssview.class, intent);
	}

	static ViewGroup page(Rssview view, int index) {
		// Fragment.getView() is null until the pager has made that page, so this is called only
		// after the looper has idled.
		return (ViewGroup) view.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.rss_viewpager + ":" + index).getView();
	}

	static ViewGroup items(Rssview view) {
		return (ViewGroup) page(view, 0).findViewById(R.id.items);
	}

	/** The view that the body put in the nth place of the article. */
	static View block(Rssview view, int n) {
		// Every place is a wrapper group whose first child is the view the body produced; n counts
		// from 0.
		return ((ViewGroup) items(view).getChildAt(n)).getChildAt(0);
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** What each place of the article shows: its text, "image", or the video page that it loads. */
	static List<String> shown(ViewGroup items) {
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < items.getChildCount(); i++) {
			View view = ((ViewGroup) items.getChildAt(i)).getChildAt(0);
			// TextViews give their trimmed text and ImageViews give "image". Any other place is
			// read as a group whose first child is a WebView, giving the URL it last loaded; a
			// place of another shape fails the cast.
			shown.add(view instanceof TextView ? text(view).trim() : view instanceof ImageView ? "image"
					: shadowOf((WebView) ((ViewGroup) view).getChildAt(0)).getLastLoadedUrl());
		}
		return shown;
	}

	@Test
	public void tapOnARowOpensThatItem() throws Exception {
		StubServer.start();
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		ListView list = StartApp.firstList(main);
		String title = FeedTest.awaitTitles(list, "Cricket final").get(2);
		// Header rows sit before the items, so the third item is at the header count plus 2.
		int position = list.getHeaderViewsCount() + 2;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		// The click only records the started intent; the test then builds the article screen from
		// that intent itself.
		Intent intent = shadowOf(main).getNextStartedActivity();
		Rssview view = Robolectric.buildActivity(Rssview.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The pager is expected to open on the tapped item and to hold all three items of the
		// feed.
		assertEquals(2, ((ViewPager) view.findViewById(R.id.rss_viewpager)).getCurrentItem());
		assertEquals(title, text(page(view, 2).findViewById(R.id.Title)));
		assertEquals(3, ((ViewPager) view.findViewById(R.id.rss_viewpager)).getAdapter().getCount());
	}

	@Test
	public void bodyGivesTextImageLinkScriptAndVideoInOrder() {
		Rssview view = open(BODY);
		assertEquals("Title 0", text(page(view, 0).findViewById(R.id.Title)));
		// The date is shown relative to now, so only the " ago" ending is stable.
		assertTrue(text(page(view, 0).findViewById(R.id.published_date)).endsWith(" ago"));

		Spanned intro = (Spanned) ((TextView) block(view, 0)).getText();
		// The <br/> becomes a newline and the bold tag a StyleSpan that covers just "bold".
		assertEquals("Intro bold text\nsecond line", intro.toString());
		StyleSpan bold = intro.getSpans(0, intro.length(), StyleSpan.class)[0];
		assertEquals("bold", intro.subSequence(intro.getSpanStart(bold), intro.getSpanEnd(bold)).toString());

		// Tapping the image opens the large image from the surrounding link, not the small src.
		block(view, 1).performClick();
		assertEquals("http://feeds.example/big.png", shadowOf(view).getNextStartedActivity().getDataString());

		Spanned read = (Spanned) ((TextView) block(view, 2)).getText();
		assertEquals("Read more", read.toString());
		ClickableSpan link = read.getSpans(0, read.length(), ClickableSpan.class)[0];
		assertEquals("more", read.subSequence(read.getSpanStart(link), read.getSpanEnd(link)).toString());
		// The link is a ClickableSpan over "more", and clicking it starts a view of its href.
		link.onClick(block(view, 2));
		assertEquals("http://feeds.example/more", shadowOf(view).getNextStartedActivity().getDataString());

		// Text after the link lands in its own place, index 3.
		assertTrue(text(block(view, 3)).startsWith("here."));
		// An iframe that is not a video is loaded as HTML data that contains its src.
		assertTrue(shadowOf((WebView) block(view, 4)).getLastLoadDataWithBaseURL().data.contains("http://maps.example/embed"));
		WebView video = (WebView) ((ViewGroup) block(view, 5)).getChildAt(0);
		assertEquals("https://www.youtube.com/embed/vid123", shadowOf(video).getLastLoadedUrl());
		assertTrue(text(block(view, 6)).startsWith("End"));
		// Places: 0 intro, 1 image, 2 "Read more", 3 "here.", 4 map iframe, 5 video, 6 "End".
		assertEquals(7, items(view).getChildCount());
	}

	@Test
	public void settingsTurnImagesAndVideosOff() {
		// Both switches live in the default preferences, not in "AppGenShared".
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("image_check", false).putBoolean("youtube_check", false).commit();
		Rssview view = open(BODY);
		for (int i = 0; i < items(view).getChildCount(); i++) {
			View shown = block(view, i);
			assertTrue(shown instanceof TextView || shown instanceof WebView);
		}
		// The image and the video drop out of BODY's seven places, leaving five: four texts and
		// the map WebView.
		assertEquals(5, items(view).getChildCount());
	}

	@Test
	public void bodyParserRules() {
		// Checks that a bare "<" stays text, a twitter share iframe adds no place, and an
		// upper-case <B> is still bold.
		Rssview view = open("<p>a < b</p><p>next</p><iframe src=\"http://twitter.com/share?url=x\"></iframe>"
				+ "<B>loud</B> words");
		// Consecutive paragraphs share one TextView, each ending in two newlines.
		assertEquals("a < b\n\nnext\n\n", text(block(view, 0)));
		Spanned loud = (Spanned) ((TextView) block(view, 1)).getText();
		assertEquals("loud words", loud.toString().trim());
		assertEquals(1, loud.getSpans(0, 4, StyleSpan.class).length);
		// Two places in all, so the share iframe added none.
		assertEquals(2, items(view).getChildCount());
	}

	@Test
	public void malformedBodiesStillShowEveryPart() {
		Rssview view = open("<p>Read <a href=\"http://feeds.example/x\">a > b</a> now "
				+ "<a href=\"http://feeds.example/y>cut</a></p>"
				+ "<p>Photo <img src=\"http://feeds.example/p.png\"> caption</p>"
				+ "Shape: <v:shape id=\"s\" />after [-NOTE-] more"
				+ "<iframe src=\"http://www.youtube.com/v/vid456\"></iframe>"
				+ "<iframe src=\"http://www.youtube.com/watch?v=vid789&amp;list=x\"></iframe>so 1 < 2");
		// Expected: ">" inside link text stays, and an unclosed href quote still leaves the text
		// "cut". An image inside a paragraph splits it around "image", the v:shape tag is dropped,
		// and "[-NOTE-]" splits the text without showing. The /v/ and watch?v= forms both become
		// embed URLs without their extra parameters.
		assertEquals(Arrays.asList("Read a > b now cut", "Photo", "image", "caption\n\nShape: after", "more",
				"https://www.youtube.com/embed/vid456", "https://www.youtube.com/embed/vid789", "so 1 < 2"), shown(items(view)));
	}

	@Test
	public void backShowsTheInterstitialOnlyWhenAllowed() {
		Rssview plain = open("Text");
		// Without the stored "interstitial" flag, back finishes at once and opens no dialog.
		plain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(plain.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());

		// Mode 0 is Context.MODE_PRIVATE, the same "AppGenShared" file the ad settings use.
		RuntimeEnvironment.getApplication().getSharedPreferences("AppGenShared", 0).edit()
				.putBoolean("interstitial", true).commit();
		Rssview withAd = open("Text");
		withAd.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The stub InterstitialAd shows a Dialog, and the screen must stay open until that dialog
		// is dismissed.
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		assertFalse(withAd.isFinishing());
		// Dismissing calls the listener's onDismissScreen; once the looper runs, the screen is
		// expected to finish.
		ad.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(withAd.isFinishing());
	}

	@Test
	public void asyncRendererPutsTextAndLinksOnTheLayout() throws Exception {
		Rssview view = open("Text");
		Rssviewfragment fragment = (Rssviewfragment) view.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.rss_viewpager + ":0");
		View layout = page(view, 0);
		final ViewGroup items = (ViewGroup) layout.findViewById(R.id.items);
		// Runs the renderer itself on the page that open already rendered, so its views are added
		// after the existing "Text" place.
		new CreatRssViewDynamic(fragment, (ProgressBar) layout.findViewById(R.id.progressBarRssView), layout,
				"<p>Hello there</p><a href=\"http://feeds.example/more\">more</a> <img src=\"http://feeds.example/p.png\">"
						+ " [-NOTE-] tail<embed src=\"http://www.youtube.com/v/vid456\"></embed>"
						+ "<embed src=\"http://www.youtube.com/watch?v=vid789&amp;x=1\"></embed>1 < 2", new Bundle()).execute();
		StartApp.await(new Callable<Boolean>() {
			public Boolean call() {
				// The open page already has one child, so more than one means the renderer's views
				// have arrived.
				return items.getChildCount() > 1 ? true : null;
			}
		});
		// The empty strings are text places that are blank once trimmed; <embed> videos become
		// embed URLs just as iframes do.
		assertEquals(Arrays.asList("Text", "Hello there", "more", "", "image", "", "tail", "https://www.youtube.com/embed/vid456",
				"https://www.youtube.com/embed/vid789", "1 < 2"), shown(items));
	}
}
