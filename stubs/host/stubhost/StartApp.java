/*
 * Stand-in for the Android host: starts the app under Robolectric as a launcher would. It opens
 * SplashActivity, lets its timer start MainScreen, and prints MainScreen's tabs and the rows of
 * the first tab's list, with the feed host (StubServer) up. Run: mvn test -Dtest=StartApp
 */
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.arc.gannadeshiyade.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import lk.bhasha.appGen.activity.MainScreen;
import lk.bhasha.appGen.activity.SplashActivity;
import lk.bhasha.appGen.util.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Robolectric only records the intent that the splash starts, so MainScreen is built here
		// from that intent, where a device would start it by itself.
		MainScreen main = Robolectric.buildActivity(MainScreen.class, nextStarted(splash)).setup().get();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(Resource.titles)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++)
			System.out.println("Tab: " + ((TextView) tabs.getChildAt(i)).getText());
		final ListView list = firstList(main);
		List<String> rows = await(new Callable<List<String>>() {
			public List<String> call() {
				List<String> titles = titles(list);
				return titles.isEmpty() ? null : titles;
			}
		});
		for (String row : rows)
			System.out.println("Row: " + row);
	}

	/** Waits for the activity to start another, and gives that one's intent. */
	public static Intent nextStarted(final Activity activity) throws Exception {
		return await(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(activity).getNextStartedActivity();
			}
		});
	}

	/** The titles of the rows that the list shows. */
	public static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.list_title)).getText().toString());
		}
		return titles;
	}

	/** The list of the tab that the pager shows first. */
	public static ListView firstList(FragmentActivity main) {
		View tab = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
		return ((PullToRefreshListView) tab.findViewById(R.id.rssListAndPullToReff)).getRefreshableView();
	}

	/** Runs the main looper for a while, as the app runs on its own. */
	public static void idle(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50))
			shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition gives a value, for up to 20 seconds. */
	public static <T> T await(Callable<T> condition) throws Exception {
		// Robolectric's main looper runs only when idled, so this polls it every 50 ms, where on a
		// device the queued work would run by itself.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.call();
			if (value != null)
				return value;
		}
		throw new AssertionError("Timed out");
	}
}
