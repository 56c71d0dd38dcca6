/*
 * Opens two articles through ArticleTest and checks that the share intent sends the first one's
 * link, then swipes the pager and checks that it sends the second; Screens.stopAll runs after each
 * test.
 */
package com.actionbarsherlock.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import lk.bhasha.appGen.activity.ArticleTest;
import lk.bhasha.appGen.activity.Rssview;
import lk.bhasha.appGen.activity.Screens;
import lk.bhasha.appGen.util.Resource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@After
	public void stopScreens() throws Exception {
		Screens.stopAll();
	}

	@Test
	public void shareItemSendsTheShownArticlesLinkAndFollowsSwipes() {
		Rssview view = ArticleTest.open("First", "Second");
		// The share item's chooser model is found by its history file name, and its intent is what
		// sharing sends.
		Intent share = ActivityChooserModel.get(view, "share_history.xml").getIntent();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("http://feeds.example/0", share.getStringExtra(Intent.EXTRA_TEXT));

		ViewPager pager = (ViewPager) view.findViewById(Resource.rss_viewpager);
		// One drag from x=300 to x=20 in 20-pixel steps over 300 ms, each event with its own time,
		// moves the pager one page forward.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		for (int x = 280; x >= 20; x -= 20)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 200, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 20, 200, 0));
		// Idling the main looper lets the pager settle before its position is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		share = ActivityChooserModel.get(view, "share_history.xml").getIntent();
		assertEquals("http://feeds.example/1", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
