/*
 * Holds static members only: one map that every screen shares for the life of the process, and
 * constants copied from the generated R class so that code names resources through Resource.
 */
package lk.bhasha.appGen.util;

import com.arc.gannadeshiyade.R;

import java.util.ArrayList;
import java.util.HashMap;

import lk.bhasha.appGen.model.Rssfeed;

/**
 * Resource ids the screens name through one place, and the feeds loaded so far by address.
 */
public class Resource {
	/**
	 * Keys are feed addresses and values are their item lists; being static and mutable, it
	 * outlives activities, and FeedTest clears it before each test.
	 */
	public static HashMap<String, ArrayList<Rssfeed>> data_col = new HashMap<String, ArrayList<Rssfeed>>();

	/**
	 * Layout ids; list_row to list_row7 are row layouts, and list_row3 and list_row4 hold the
	 * ImageViewPlusThree and ImageViewPlusPlus images.
	 */
	public static final int splash = R.layout.splash;
	public static final int pager = R.layout.pager;
	public static final int rss_view_pager = R.layout.rss_view_pager;
	public static final int activity_main_screen = R.layout.activity_main_screen;
	public static final int activity_rss__view = R.layout.activity_rss__view;
	public static final int list_row = R.layout.list_row;
	public static final int list_row2 = R.layout.list_row2;
	public static final int list_row3 = R.layout.list_row3;
	public static final int list_row4 = R.layout.list_row4;
	public static final int list_row5 = R.layout.list_row5;
	public static final int list_row6 = R.layout.list_row6;
	public static final int list_row7 = R.layout.list_row7;

	public static final int about_us = R.menu.about_us;
	public static final int the_menu = R.menu.the_menu;

	/**
	 * rssAdresses and rssHeadings are string arrays, and LaunchTest expects one main-screen tab
	 * per heading; list_layout and rssDescTextSize are string resources, so their values come as
	 * text.
	 */
	public static final int rssAdresses = R.array.rssAdresses;
	public static final int rssHeadings = R.array.rssHeadings;
	public static final int bhasha_addId = R.string.bhasha_addId;
	public static final int user_addId = R.string.user_addId;
	public static final int list_layout = R.string.list_layout;
	public static final int rssDescTextSize = R.string.rssDescTextSize;
	public static final int RssDesc = R.color.RssDesc;
	public static final int ic_launcher = R.drawable.ic_launcher;
	public static final int ic_broken = R.drawable.ic_broken;

	/**
	 * View ids; ShareTest swipes the pager found by rss_viewpager.
	 */
	public static final int titles = R.id.titles;
	public static final int viewpager = R.id.viewpager;
	public static final int rss_viewpager = R.id.rss_viewpager;
	public static final int AdLayoutMain = R.id.AdLayoutMain;
	public static final int AdLayoutMain2 = R.id.AdLayoutMain2;
	public static final int AdLayoutMain3 = R.id.AdLayoutMain3;
	public static final int AdLayoutMain4 = R.id.AdLayoutMain4;
}
