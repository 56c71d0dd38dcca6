package lk.bhasha.appGen.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.arc.gannadeshiyade.R;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.viewpagerindicator.TabPageIndicator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import lk.bhasha.appGen.adapter.MyPageAdapter;
import lk.bhasha.appGen.language.SettWords;
import lk.bhasha.appGen.model.Rsslistviewfragment;
import lk.bhasha.appGen.util.EncryptJson;
import lk.bhasha.appGen.util.Resource;
import lk.bhasha.appGen.util.SettHelper;
import lk.bhasha.appGen.util.WriteDataOffline;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the main activity to show tabs depending on the number of rss feed Urls listed down in the resources 
 */
@SuppressLint("DefaultLocale")
public class MainScreen extends SherlockFragmentActivity {

	static Vector<String> rss_addreses = new Vector<String>();

	private LinearLayout adLayout;
	private LinearLayout adLayout2;

	private Handler sHandler;
	Context context;
	GoogleCloudMessaging gcm;
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	static final String TAG = "GCM Configaration";

	String regid;

	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	String adPlacing = "Bottom";
	Timer timer;
	AdView ownad;
	String user_code = "null";
	String bhasha_code = "null";
	AdView ad = null;
	static int prev = 0;
	static int unitCounter = 0;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreenFullScreen();
		setContentView(Resource.pager);
		initData();
		context = getApplicationContext();
		sHandler = new Handler() {
			@Override
			public void handleMessage(Message msgs) {
				String urlResp = (String) msgs.obj;
				showServerMessages(urlResp);
			}
		};

		Thread checks = new Thread(new Runnable() {
			@Override
			public void run() {
				checkServer();
			}
		});
		checks.start();

		ActionBar actionBar = getSupportActionBar();
		int drawableId = context.getResources().getIdentifier("actionbar_title", "drawable", getPackageName());
		if (drawableId != 0) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setIcon(getResources().getDrawable(drawableId));
		}
		changeAddOwner();

		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			regid = getRegistrationId(context);
			if (regid.length() <= 0) {
				registerInBackground();
			}
		} else {
			Log.i(TAG, "No valid Google Play Services APK found.");
		}
	}

	/**
	 * Sets the full screen depending on user preference settings
	 */
	protected void setScreenFullScreen() {
		boolean ifFullScreen = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(
				"fullscreen_check", false);
		if (ifFullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setScreenFullScreen();
		checkPlayServices();
	}

	/**
	 * Used to fill the Fragments, Rss Urls.
	 */
	private void initData() {
		String[] add = getResources().getStringArray(Resource.rssAdresses);
		rss_addreses.removeAllElements();
		int i;
		for (i = 0; i < add.length; i++) {
			rss_addreses.add(add[i]);
		}

		String[] headings = getResources().getStringArray(Resource.rssHeadings);
		List<Fragment> fragments = getFragments();

		MyPageAdapter pageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, this, headings);
		final ViewPager pager = (ViewPager) findViewById(Resource.viewpager);
		pager.setAdapter(pageAdapter);
		pager.setCurrentItem(0);
		SettWords sw = new SettWords(this);
		sw.getLanguageFromSettings();

		TabPageIndicator titleIndicator = (TabPageIndicator) findViewById(Resource.titles);
		if (headings.length <= 1) {
			titleIndicator.setVisibility(View.GONE);
		}
		titleIndicator.setViewPager(pager);
		for (i = 0; i < titleIndicator.getChildCount(); i++) {
			View view = titleIndicator.getChildAt(i);
			LinearLayout layout = (LinearLayout) view;
			for (int j = 0; j < layout.getChildCount(); j++) {
				TextView tv = (TextView) layout.getChildAt(j);
				tv.setTypeface(new SettHelper(this).getTypeface());
				tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				tv.setMarqueeRepeatLimit(Animation.INFINITE);
				tv.setHorizontallyScrolling(true);
				tv.setSingleLine(true);
				tv.setSelected(true);
			}
		}
	}

	/**
	 * Add Rss Fragments
	 */
	private static List<Fragment> getFragments() {
		List<Fragment> fList = new ArrayList<Fragment>();
		int size = rss_addreses.size();
		for (int i = 0; i < size; i++) {
			fList.add(Rsslistviewfragment.newInstance(rss_addreses.get(i)));
		}
		return fList;
	}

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
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					if (adLayout == null) {
						adLayout = (LinearLayout) findViewById(adlayoutID);
						WebView adM = getWebView(bhasha_code);
						AbsoluteLayout.LayoutParams layoutPara = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, 50, 0, 0);
						adM.setLayoutParams(layoutPara);
						adLayout.addView(adM);
						adLayout.setVisibility(View.VISIBLE);
					}
					if (adLayout2 == null) {
						adLayout2 = (LinearLayout) findViewById(adlayoutID2);
						final WebView adM2 = getWebView(user_code);
						final AbsoluteLayout.LayoutParams layoutPara = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, 50, 0, 0);
						adM2.setLayoutParams(layoutPara);
						adLayout2.addView(adM2);
						adLayout2.setVisibility(View.VISIBLE);
					}
				} else if (msg.what == 1) {
					if (adLayout == null) {
						adLayout = (LinearLayout) findViewById(adlayoutID);
						ownad = new AdView(MainScreen.this, AdSize.SMART_BANNER, addid[0]);
						adLayout.addView(ownad);
						ownad.loadAd(new AdRequest());
						adLayout.setVisibility(View.VISIBLE);
					}
					if (adLayout2 == null) {
						adLayout2 = (LinearLayout) findViewById(adlayoutID2);
						ad = new AdView(MainScreen.this, AdSize.SMART_BANNER, addid[1]);
						adLayout2.addView(ad);
						ad.loadAd(new AdRequest());
						adLayout2.setVisibility(View.GONE);
					}
				} else if (msg.what == 2) {
					if (adLayout == null) {
						adLayout = (LinearLayout) findViewById(adlayoutID);
						ownad = new AdView(MainScreen.this, AdSize.SMART_BANNER, addid[0]);
						adLayout.addView(ownad);
						ownad.loadAd(new AdRequest());
						adLayout.setVisibility(View.VISIBLE);
					}
					if (adLayout2 == null) {
						adLayout2 = (LinearLayout) findViewById(adlayoutID2);
						final WebView adM2 = getWebView(user_code);
						final AbsoluteLayout.LayoutParams layoutPara = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, 50, 0, 0);
						adM2.setLayoutParams(layoutPara);
						adLayout2.addView(adM2);
						adLayout2.setVisibility(View.VISIBLE);
					}
				} else if (msg.what == 3) {
					if (adLayout == null) {
						adLayout = (LinearLayout) findViewById(adlayoutID);
						WebView adM = getWebView(bhasha_code);
						AbsoluteLayout.LayoutParams layoutPara = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, 50, 0, 0);
						adM.setLayoutParams(layoutPara);
						adLayout.addView(adM);
						adLayout.setVisibility(View.VISIBLE);
					}
					if (adLayout2 == null) {
						adLayout2 = (LinearLayout) findViewById(adlayoutID2);
						ad = new AdView(MainScreen.this, AdSize.SMART_BANNER, addid[1]);
						adLayout2.addView(ad);
						ad.loadAd(new AdRequest());
						adLayout2.setVisibility(View.GONE);
					}
				}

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

		Thread t = new Thread() {

			@Override
			public void run() {
				super.run();
				setAdCodes();
				if (bhasha_code.equals("null") && user_code.equals("null")) {
					handlerAd.sendEmptyMessage(1);
				} else if (!bhasha_code.equals("null") && !user_code.equals("null")) {
					handlerAd.sendEmptyMessage(0);
				} else if (bhasha_code.equals("null") && !user_code.equals("null")) {
					handlerAd.sendEmptyMessage(2);
				} else if (!bhasha_code.equals("null") && user_code.equals("null")) {
					handlerAd.sendEmptyMessage(3);
				}
			}
		};
		t.start();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private WebView getWebView(String url) {
		WebView web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setBuiltInZoomControls(false);
		web.getSettings().setAllowFileAccess(false);
		web.getSettings().setPluginState(WebSettings.PluginState.ON);
		web.loadDataWithBaseURL("http://vimeo.com", url, "text/html", "UTF-8", null);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				view.loadUrl(url);
				return false;
			}
		});
		return web;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeAddOwner();
	}

	private void setAdCodes() {
		SharedPreferences settings = getSharedPreferences("AppGenShared", Context.MODE_PRIVATE);
		user_code = settings.getString("usercode", "null");
		bhasha_code = settings.getString("bhashacode", "null");
	}

	private void changeAddOwner() {
		String user_ad_id = "";
		int adTimeShare = -1;
		int adTime = -1;
		String[] ids_temp = { getResources().getString(Resource.bhasha_addId), "" };
		SharedPreferences settings = getSharedPreferences("AppGenShared", Context.MODE_PRIVATE);
		findViewById(Resource.AdLayoutMain3).setVisibility(View.GONE);
		findViewById(Resource.AdLayoutMain4).setVisibility(View.GONE);
		findViewById(Resource.AdLayoutMain).setVisibility(View.GONE);
		findViewById(Resource.AdLayoutMain2).setVisibility(View.GONE);
		setAdCodes();
		if (settings.contains("user ad id"))
			user_ad_id = settings.getString("user ad id", "-1");
		if (settings.contains("adTime"))
			adTime = settings.getInt("adTime", -1);
		if (settings.contains("adTimingShare"))
			adTimeShare = settings.getInt("adTimingShare", -1);
		if (settings.contains("ad place"))
			adPlacing = settings.getString("ad place", "bottom");
		if (!user_ad_id.equals("-1") && !user_ad_id.equals("")) {
			ids_temp[1] = user_ad_id;
		} else {
			ids_temp[1] = getResources().getString(Resource.user_addId);
		}
		if (adTime == -1)
			adTime = 30000;
		if (adTimeShare == -1)
			adTimeShare = 50;
		final String[] ids = ids_temp;
		final Handler handler = new Handler();

		if (adTimeShare == 0) {
			if (timer != null) {
				timer.cancel();
			}
		} else {
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			int cust_inc;
			int bhasha_inc;
			final int shareTime;
			if (adTimeShare > 0) {
				if (adTimeShare <= 50) {
					cust_inc = (100 - adTimeShare) / adTimeShare;
					bhasha_inc = 1;
					shareTime = cust_inc;
				} else {
					cust_inc = 1;
					bhasha_inc = adTimeShare / Math.max(1, 100 - adTimeShare);
					adTime /= bhasha_inc;
					shareTime = bhasha_inc;
				}
			} else {
				cust_inc = 1;
				bhasha_inc = 1;
				shareTime = 30000;
			}
			final int inc_cust = cust_inc;
			final int inc_bhasha = bhasha_inc;

			// Alternates between the two ad owners, switching once the unit counter reaches the share time
			TimerTask doAsynchronousTask = new TimerTask() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						public void run() {
							try {
								if (prev >= 1) {
									if (prev == 1) {
										showAds(ids, prev);
										prev++;
									}
									unitCounter += inc_cust;
									if (unitCounter == shareTime) {
										prev = 0;
										unitCounter = 0;
									}
								} else {
									if (prev == 0) {
										showAds(ids, prev);
										prev--;
									}
									unitCounter += inc_bhasha;
									if (unitCounter == shareTime) {
										prev = 1;
										unitCounter = 0;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			};
			timer.schedule(doAsynchronousTask, 0, adTime);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(Resource.about_us, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		switch (item.getItemId()) {
		case R.id.AboutUs:
			i = new Intent(this, AboutUs.class);
			startActivity(i);
			break;
		case R.id.preferences_item:
			i = new Intent(this, Prefs.class);
			startActivity(i);
			break;
		}
		return true;
	}

	public void checkServer() {
		String pkg = getPackageName();
		int appVsn = 0;
		String urlResp = "";
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		final String imei = tm.getDeviceId();
		final String imsi = tm.getSubscriberId();
		final String phoneModel = Build.MODEL;
		final String androidVsn = Build.VERSION.RELEASE;
		final String androidId = Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		SharedPreferences settings = getGCMPreferences(context);
		final String gcmId = settings.getString(PROPERTY_REG_ID, "");
		try {
			appVsn = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {

			HttpPost httppost = new HttpPost("http://service.example/myaccount/ws/appusage.php");
			HttpClient httpclient = new DefaultHttpClient();

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			final String output = writeJSON(pkg, imei, imsi, phoneModel, androidVsn, androidId, gcmId, appVsn);
			nameValuePairs.add(new BasicNameValuePair("json", output));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);

			InputStream content = response.getEntity().getContent();
			urlResp = new Scanner(content).useDelimiter("\\A").next();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Message ms = new Message();
		ms.obj = urlResp;
		sHandler.sendMessage(ms);
	}

	@SuppressLint("DefaultLocale")
	private void showServerMessages(String urlResp) {
		String sep = "\u0000";
		final String s = readJSON(urlResp);
		if (s.contains(sep)) {
			String serverRecive = s.split(sep)[0];
			String blocked = s.split(sep)[1];
			String user_ad_id = s.split(sep)[2];
			int adTimingPrecentage = Integer.parseInt(s.split(sep)[3]);
			int adTime = Integer.parseInt(s.split(sep)[4]);
			String adResourceUser = s.split(sep)[5];
			String adResourceBhasha = s.split(sep)[6];
			boolean isinterstitial;
			if (s.split(sep)[7].equals("true")) {
				isinterstitial = true;
			} else {
				isinterstitial = false;
			}
			String adPlace = s.split(sep, -1)[8];
			if (adPlace.equals("")) {
				adPlace = "bottom";
			}
			if (serverRecive.equals("0")) {
				Log.e("App Gen - Server", "App Gen server data recive failed");
			} else {
				if (!blocked.equals("1")) {
					AlertDialog d = createUpdateAlert(this, "App Blocked", blocked);
					d.show();

					int size = rss_addreses.size();

					for (int i = 0; i < size; i++) {
						String rss_address = rss_addreses.get(i);
						String feedName = getFeedName(rss_address);
						final String filename = "offD_" + feedName;
						File file = new File(getFilesDir(), filename);
						WriteDataOffline wdo = new WriteDataOffline(file, filename);
						wdo.deleteOfflineData();
					}
				}

				SharedPreferences settings = getSharedPreferences("AppGenShared", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.clear();
				editor.putString("usercode", adResourceUser);
				editor.putString("bhashacode", adResourceBhasha);

				editor.putString("user ad id", user_ad_id);
				editor.putString("ad place", adPlace);
				editor.putBoolean("interstitial", isinterstitial);
				editor.putInt("adTimingShare", adTimingPrecentage);
				editor.putInt("adTime", adTime);
				editor.commit();
			}
		}
	}

	public AlertDialog createUpdateAlert(final Context context, String title, String msg) {
		final TextView message = new TextView(context);
		message.setText(msg);
		return new AlertDialog.Builder(context).setTitle(title).setCancelable(false)
				.setIcon(Resource.ic_launcher).setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).setView(message).create();
	}

	private String getFeedName(String add) {
		return add.replace('.', '_').replace('/', '_');
	}

	private String writeJSON(String pkg, String imei, String imsi, String phoneModel, String androidVsn,
			String androidId, String gcmId, int appVsn) {
		final JSONObject object = new JSONObject();
		final String password = "YOUR_SERVER_KEY";
		String encrypted = "";
		try {
			object.put("pkg", pkg);
			object.put("imei", imei);
			object.put("imsi", imsi);
			object.put("pm", phoneModel);
			object.put("av", androidVsn);
			object.put("apv", Integer.toString(appVsn));
			object.put("aid", androidId);
			object.put("gcmid", gcmId);
			object.put("skey", password);
			String jsonString = object.toString();
			EncryptJson json = new EncryptJson();
			encrypted = EncryptJson.bytesToHex(json.encrypt(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return encrypted;
	}

	private String readJSON(String jsonReply) {
		String reply = "";

		try {
			EncryptJson json = new EncryptJson();
			reply = new String(json.decrypt(jsonReply));
			Log.d("Json Reply", "reply json : " + reply);
			JSONArray object = new JSONArray(reply.trim());
			reply = object.getJSONObject(0).getString("db") + "\u0000"
					+ object.getJSONObject(0).getString("appstatus") + "\u0000"
					+ object.getJSONObject(0).getString("addid") + "\u0000"
					+ object.getJSONObject(0).getString("addpercentage") + "\u0000"
					+ object.getJSONObject(0).getString("addtime") + "\u0000"
					+ object.getJSONObject(0).getString("usercode") + "\u0000"
					+ object.getJSONObject(0).getString("bhashacode") + "\u0000"
					+ object.getJSONObject(0).getString("interstitial") + "\u0000"
					+ object.getJSONObject(0).getString("addplace");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return reply;
	}

	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				final boolean isChecked = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(
						"gcm_check", true);
				if (isChecked) {
					GooglePlayServicesUtil.getErrorDialog(resultCode, MainScreen.this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
				}
			} else {
				Log.i(TAG, "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.length() <= 0) {
			Log.i(TAG, "Registration not found.");
			return "";
		}

		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	private SharedPreferences getGCMPreferences(Context context) {
		return getSharedPreferences(MainScreen.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private void registerInBackground() {
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				String msg;
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					regid = gcm.register(SENDER_ID);
					msg = "Device registered, registration ID=" + regid;
					sendRegistrationIdToBackend();
					storeRegistrationId();
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}
		}.execute(null, null, null);
	}

	protected void sendRegistrationIdToBackend() {
		storeRegistrationId();
		checkServer();
	}

	private void storeRegistrationId() {
		SharedPreferences settings = getGCMPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PROPERTY_REG_ID, regid);
		int app_version = getAppVersion(context);
		editor.putInt(PROPERTY_APP_VERSION, app_version);
		editor.commit();
	}

	@SuppressLint("HandlerLeak")
	public void isOnline() {
		final Context context = this.getApplicationContext();
		final Handler handler = new Handler() {
			@Override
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
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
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
}
