/*
 * Shows the feed items stored in Resource.data_col under the intent's "address" extra as swipeable
 * pages, starting at the "Index" extra, and keeps the share action's text in step with the page on
 * screen. Before the extras are read, onCreate calls changeAddOwner. That method reads the
 * AppGenShared preferences and starts a Timer whose 30-second ticks post to the main thread and
 * call showAds, which fills two ad slots and shows one of them. The static prev and unitCounter
 * record which source is showing and how many ticks it has had, and they are shared by every
 * instance of the activity. Back shows a loaded interstitial when the stored flag allows it, and
 * closing that interstitial finishes the activity.
 */
package lk.bhasha.appGen.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.arc.gannadeshiyade.R;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lk.bhasha.appGen.adapter.MyPageAdapter;
import lk.bhasha.appGen.model.Rssviewfragment;
import lk.bhasha.appGen.util.Resource;

public class Rssview extends SherlockFragmentActivity implements AdListener {
	/**
	 * Shared by all instances and used only as a factory through newInstance in getFragments.
	 */
	static Rssviewfragment rssvfragment = new Rssviewfragment();

	MyPageAdapter pageAdapter;
	/**
	 * Static key into Resource.data_col, read by getFragments and setSharingLink, and overwritten
	 * by each onCreate.
	 */
	static String address;
	/**
	 * Position of the page on screen. It starts from the Index extra and the page listener updates
	 * it, so setSharingLink shares the item being viewed.
	 */
	int index;
	Timer timer;
	/**
	 * The literal string "null" means no code is stored. setAdCodes fills both fields from
	 * preferences, and showAds compares them with this literal, not with a null reference.
	 */
	String user_code = "null";
	String bhasha_code = "null";
	ActionBar actionBar;
	private ShareActionProvider provider;
	AdView ownad = null;
	AdView ad = null;
	/**
	 * Which ad slot is showing: 0 for the first, 1 for the second. It is static, so it survives
	 * configuration changes and new instances.
	 */
	static int prev = 0;
	/**
	 * Timer ticks spent on the current slot, reset to 0 on each switch.
	 */
	static int unitCounter = 0;
	int adTimingPrecentage = -1;
	/**
	 * changeAddOwner may overwrite this from the "ad place" preference. showAds uses the top pair
	 * of layouts for "top" and the bottom pair for any other value.
	 */
	String adPlacing = "bottom";
	/**
	 * Created lazily by the showAds handler. Once it is non-null the slot is not rebuilt, so later
	 * calls only change visibility.
	 */
	private LinearLayout adLayout;
	private LinearLayout adLayout2;
	private InterstitialAd interstitial;
	/**
	 * Set from the "interstitial" preference by setAdCodes. Back shows the interstitial only when
	 * this is true and the ad has loaded.
	 */
	private boolean isinterstitial = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreenFullScreen();

		setContentView(Resource.rss_view_pager);
		// The layout must already be set, because changeAddOwner looks up the four ad containers
		// by id and hides them.
		changeAddOwner();
		Bundle input = getIntent().getExtras();
		// address and index must be set before getFragments runs and before the share menu is
		// built, since both look up Resource.data_col with them.
		address = input.getString("address");
		index = input.getInt("Index");

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// getIdentifier returns 0 when the drawable is absent, and then the text title stays.
		int drawableId = getApplicationContext().getResources().getIdentifier(
				"actionbar_title", "drawable", getPackageName());
		if (drawableId != 0) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setIcon(this.getResources().getDrawable(drawableId));
		}

		// getFragments may already have called finish or started MainScreen, but the pager is
		// still set up with whatever list it returns.
		List<Fragment> fragments = getFragments();
		pageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments,
				this, null);
		ViewPager pager = (ViewPager) findViewById(Resource.rss_viewpager);

		pager.setAdapter(pageAdapter);
		pager.setCurrentItem(index);

		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// The share intent is rebuilt only when the selected page really changes, which
				// keeps index and the shared link in step.
				if (index != position) {
					index = position;
					doShareUpdate();
				}
			}

		});

		String adId = this.getResources().getString(Resource.bhasha_addId);
		// The interstitial uses the same bhasha_addId as the first banner source. The activity is
		// its listener so that onDismissScreen can finish after it closes.
		interstitial = new InterstitialAd(Rssview.this, adId);
		AdRequest adRequest = new AdRequest();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setScreenFullScreen();
	}

	/**
	 * Reads the fullscreen_check preference on every call, and onResume repeats the call so a
	 * change made in Prefs applies on return. It only ever adds the flag and never clears it.
	 */
	protected void setScreenFullScreen() {
		boolean ifFullScreen = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext()).getBoolean(
						"fullscreen_check", false);
		if (ifFullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Up finishes this screen, and the other two items open Prefs and AboutUs. Every case returns
	 * true, unknown ids included, so nothing reaches the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.preferences_item:

			Intent prefs = new Intent(this, Prefs.class);
			startActivity(prefs);
			break;

		case R.id.AboutUs:
			Intent about = new Intent(this, AboutUs.class);
			startActivity(about);
			break;
		}

		return true;
	}

	/**
	 * provider must be set before doShareUpdate, which uses it. The about_us menu is then inflated
	 * into the same Menu after the share menu.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getSupportMenuInflater();
		inflater.inflate(Resource.the_menu, menu);
		MenuItem item = menu.findItem(R.id.menu_item_share);
		provider = (ShareActionProvider) item.getActionProvider();
		provider.setShareHistoryFileName("share_history.xml");
		doShareUpdate();
		inflater.inflate(Resource.about_us, menu);
		return true;
	}

	/**
	 * Builds a plain-text ACTION_SEND whose text is the link of the item at index under address.
	 */
	private void doShareUpdate() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String link = setSharingLink();
		intent.putExtra(Intent.EXTRA_TEXT, link);
		provider.setShareIntent(intent);
	}

	/**
	 * Any failure in the lookup, such as an index out of range, opens MainScreen and finishes this
	 * activity, and the empty string is still returned.
	 */
	private String setSharingLink() {
		String link = "";

		try {
			link = Resource.data_col.get(address).get(index).getLink();

		} catch (Exception ex) {

			ex.printStackTrace();
			Intent intent = new Intent(this, MainScreen.class);
			startActivity(intent);
			finish();
		}
		return link;
	}

	/**
	 * Makes one fragment per item under address, each given its position i. If data_col is empty
	 * the activity just finishes; if the list for address is empty it opens MainScreen first. In
	 * both cases an empty list comes back.
	 */
	private List<Fragment> getFragments() {
		List<Fragment> fList = new ArrayList<Fragment>();
		if (!Resource.data_col.isEmpty()) {
			if (Resource.data_col.get(address).size() > 0) {	
				for (int i = 0; i < Resource.data_col.get(address).size(); i++) {
				fList.add(rssvfragment.newInstance(Resource.data_col.get(address)
						.get(i), i));
			}
		} else {

			Intent intent = new Intent(this, MainScreen.class);
			startActivity(intent);
			finish();

		}
		} else {
			finish();
		}
		return fList;
	}

	// AdMob owner change coding area

	@SuppressLint("HandlerLeak")
	private void showAds(final String[] addid, final int id) {
		
		final int adlayoutID;
		final int adlayoutID2;
		if ("top".equals(adPlacing)) {
			adlayoutID = Resource.AdLayoutMain3;
			adlayoutID2 = Resource.AdLayoutMain4;
		} else {
			adlayoutID = Resource.AdLayoutMain;
			adlayoutID2 = Resource.AdLayoutMain2;

		}

		final Handler handlerAd = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					if (adLayout == null) {
						adLayout = (LinearLayout) findViewById(adlayoutID);
						WebView adM = getWebView(bhasha_code);
						LayoutParams layoutPara = new LayoutParams(
								LayoutParams.FILL_PARENT, 50, 0, 0);
						adM.setLayoutParams(layoutPara);
						adLayout.addView(adM);
						adLayout.setVisibility(View.VISIBLE);

					}

					if (adLayout2 == null) {
						adLayout2 = (LinearLayout) findViewById(adlayoutID2);
						WebView adM = getWebView(user_code);
						LayoutParams layoutPara = new LayoutParams(
								LayoutParams.FILL_PARENT, 50, 0, 0);
						adM.setLayoutParams(layoutPara);
						adLayout2.addView(adM);
						adLayout2.setVisibility(View.VISIBLE);
					}
				} else if (msg.what == 1) {
					if (adLayout == null) {
						adLayout = (LinearLayout) findViewById(adlayoutID);
						ownad = new AdView(Rssview.this, AdSize.SMART_BANNER,
								addid[0]);
						adLayout.addView(ownad);
						ownad.loadAd(new AdRequest());
						adLayout.setVisibility(View.VISIBLE);

					}

					if (adLayout2 == null) {
						adLayout2 = (LinearLayout) findViewById(adlayoutID2);
						ad = new AdView(Rssview.this, AdSize.SMART_BANNER,
								addid[1]);
						adLayout2.addView(ad);
						ad.loadAd(new AdRequest());
						// A new second banner starts hidden; the id check below decides whether it
						// is shown.
						adLayout2.setVisibility(View.GONE);
					}
				} else if (msg.what == 2) {
					if (adLayout == null) {
						adLayout = (LinearLayout) findViewById(adlayoutID);
						ownad = new AdView(Rssview.this, AdSize.SMART_BANNER,
								addid[0]);
						adLayout.addView(ownad);
						ownad.loadAd(new AdRequest());
						adLayout.setVisibility(View.VISIBLE);

					}

					if (adLayout2 == null) {
						adLayout2 = (LinearLayout) findViewById(adlayoutID2);
						WebView adM = getWebView(user_code);
						LayoutParams layoutPara = new LayoutParams(
								LayoutParams.FILL_PARENT, 50, 0, 0);
						adM.setLayoutParams(layoutPara);
						adLayout2.addView(adM);
						adLayout2.setVisibility(View.VISIBLE);
					}
				} else if (msg.what == 3) {
					if (adLayout == null) {
						adLayout = (LinearLayout) findViewById(adlayoutID);
						WebView adM = getWebView(bhasha_code);
						LayoutParams layoutPara = new LayoutParams(
								LayoutParams.FILL_PARENT, 50, 0, 0);
						adM.setLayoutParams(layoutPara);
						adLayout.addView(adM);
						adLayout.setVisibility(View.VISIBLE);

					}

					if (adLayout2 == null) {
						adLayout2 = (LinearLayout) findViewById(adlayoutID2);
						ad = new AdView(Rssview.this, AdSize.SMART_BANNER,
								addid[1]);
						adLayout2.addView(ad);
						ad.loadAd(new AdRequest());
						adLayout2.setVisibility(View.GONE);
					}
				}
				// This runs after every message, so the shown slot follows id even when both slots
				// were built earlier. Each switch also starts a connectivity check.
				if (id == 0) {
					adLayout.setVisibility(View.VISIBLE);

					if (adLayout2 != null) {
						adLayout2.setVisibility(View.GONE);
					}
					isOnline();
				} else {
					adLayout2.setVisibility(View.VISIBLE);
					if (adLayout != null) {
						adLayout.setVisibility(View.GONE);
					}
					isOnline();
				}
			}
		};

		// The preference read runs off the main thread. The handler was created on the main thread
		// and does all the view work.
		Thread t = new Thread() {
			public void run() {
				super.run();

				setAdCodes();
				// The four branches cover every combination of the two codes, so exactly one
				// message is sent.
				if (bhasha_code.equals("null") && user_code.equals("null")) {

					handlerAd.sendEmptyMessage(1);
				} else if (!bhasha_code.equals("null")
						&& !user_code.equals("null")) {

					handlerAd.sendEmptyMessage(0);
				} else if (bhasha_code.equals("null")
						&& !user_code.equals("null")) {

					handlerAd.sendEmptyMessage(2);
				} else if (!bhasha_code.equals("null")
						&& user_code.equals("null")) {

					handlerAd.sendEmptyMessage(3);
				}
			}
		};
		t.start();
	}

	/**
	 * Used by changeAddOwner and by the showAds thread. The "null" default matches the marker the
	 * code fields start with.
	 */
	private void setAdCodes() {
		SharedPreferences settings = getSharedPreferences("AppGenShared", Context.MODE_PRIVATE);
		user_code = settings.getString("usercode", "null");
		bhasha_code = settings.getString("bhashacode", "null");
		isinterstitial = settings.getBoolean("interstitial", false);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private WebView getWebView(String url) {
		WebView web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setBuiltInZoomControls(true);
		web.getSettings().setAllowFileAccess(true);
		web.getSettings().setPluginState(PluginState.ON);
		web.loadDataWithBaseURL("http://vimeo.com", url, "text/html", "UTF-8", null);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});
		return web;
	}

	/**
	 * Restarts the rotation. It cancels any running timer, hides all four ad containers, and
	 * builds the two ids: the app's bhasha_addId, plus the stored "user ad id" or else the
	 * user_addId resource. A stored id of "0" returns early with no task scheduled. Otherwise it
	 * shows the slot in prev at once and schedules a tick every 30000 ms.
	 */
	private void changeAddOwner() {

		final Handler handler = new Handler();
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		String[] ids_temp = new String[2];
		ids_temp[0] = getResources().getString(Resource.bhasha_addId);
		SharedPreferences settings = getSharedPreferences("AppGenShared", Context.MODE_PRIVATE);
		findViewById(Resource.AdLayoutMain3).setVisibility(View.GONE);
		findViewById(Resource.AdLayoutMain4).setVisibility(View.GONE);
		findViewById(Resource.AdLayoutMain).setVisibility(View.GONE);
		findViewById(Resource.AdLayoutMain2).setVisibility(View.GONE);
		String userAdId = "";
		int adTime = -1;
		int adShareTime = -1;
		setAdCodes();
		if (settings.contains("user ad id")) {
			userAdId = settings.getString("user ad id", "-1");
		}
		if (settings.contains("adTime")) {
			adTime = settings.getInt("adTime", -1);
		}
		if (settings.contains("adTimingShare")) {
			adShareTime = settings.getInt("adTimingShare", -1);
		}
		if (settings.contains("ad place")) {
			adPlacing = settings.getString("ad place", "bottom");
		}
		// Both "-1" (the fallback) and "" (nothing stored) count as having no user id.
		if (!userAdId.equals("-1") && !userAdId.equals("")) {
			if (userAdId.equals("0")) {
				return;
			}
			ids_temp[1] = userAdId;
		} else {
			ids_temp[1] = this.getResources().getString(Resource.user_addId);
		}
		// A missing adTimingShare gives 50 ticks.
		if (adShareTime == -1) {
			adShareTime = 50;
		}
		final int shareTime = adShareTime;
		final String[] ids = ids_temp;
		showAds(ids_temp, prev);
		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs on the timer thread. Posting moves showAds and the counter
				// updates onto the main thread through the handler made above.
				handler.post(new Runnable() {
					public void run() {
						try {
							// Switch the ad owner once the current one's time units are used up
							if (prev == 1) {
								// Example with shareTime 2: after arriving on slot 1, unitCounter
								// goes 0→1, then 1→2, and at 2 the rotation switches back. Slot 1
								// therefore lasts until the third tick.
								if (unitCounter >= shareTime) {

									showAds(ids, 0);
									prev = 0;
									unitCounter = 0;
								} else {
									unitCounter++;
								}

							} else {
								// Slot 0 switches when unitCounter reaches 6 - shareTime. With
								// shareTime 2 that is 4. When shareTime is 6 or more the threshold
								// is 0 or below, so slot 0 switches on the first tick.
								int secondShareTime = 6 - shareTime;
								if (unitCounter >= secondShareTime) {
									showAds(ids, 1);
									prev = 1;
									unitCounter = 0;

								} else {
									unitCounter++;
								}

							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		};
		// A delay of 0 means the first tick runs right after the showAds call above.
		timer.schedule(doAsynchronousTask, 0, 30000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Rebuilds the rotation after a handled configuration change. prev and unitCounter are static,
	 * so the current slot is kept.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		changeAddOwner();

	}

	@SuppressLint("HandlerLeak")
	public void isOnline() {
		final Context context = this.getApplicationContext();
		final Handler handler = new Handler() {
			public void handleMessage(Message msgs) {
				super.handleMessage(msgs);
				if (msgs.what == 0) {
					adLayout.setVisibility(View.GONE);
					adLayout2.setVisibility(View.GONE);
					timer.cancel();
				}
			}
		};

		Thread checks = new Thread(new Runnable() {

			@Override
			public void run() {
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isConnectedOrConnecting()) {
					handler.sendEmptyMessage(-1);
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		});
		checks.start();
	}

	/**
	 * Back is always consumed. It shows the interstitial when that has loaded and the preference
	 * allows it; otherwise it finishes. After a shown interstitial closes, onDismissScreen
	 * finishes the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (interstitial.isReady() && isinterstitial) {
				interstitial.show();
			} else {
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDismissScreen(Ad arg0) {
		finish();

	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {

	}

	@Override
	public void onLeaveApplication(Ad arg0) {

	}

	@Override
	public void onPresentScreen(Ad arg0) {

	}

	@Override
	public void onReceiveAd(Ad arg0) {

	}
}
