/*
 * Reads the live activities from ActivityThread's private mActivities map by reflection, and tells
 * busy threads apart by the class names in their stack frames. Both checks run inside one
 * StartApp.await poll that repeats until the app is quiet.
 */
package lk.bhasha.appGen.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.os.IBinder;
import android.os.Looper;

import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Callable;

import org.robolectric.util.ReflectionHelpers;

import stubhost.StartApp;

/** Ends what the screens that a test started still run, so that none of it reaches a later test. */
public class Screens {

	/**
	 * Cancels the ad timers of the started MainScreens and Rssviews, and runs the main looper until no
	 * thread is in the app's code (its threads, AsyncTasks and image loads) and nothing is left to run,
	 * twice in a row, so that a thread that was just handed work and has not reached the app's code yet
	 * is seen as well. Called from each test class's @After.
	 */
	public static void stopAll() throws Exception {
		// A one-element array, so the anonymous Callable can change the count; any busy check sets
		// it back to 0.
		final int[] quietChecks = { 0 };
		StartApp.await(new Callable<Boolean>() {
			public Boolean call() {
				ActivityThread thread = ActivityThread.currentActivityThread();
				Map<IBinder, ?> started = ReflectionHelpers.getField(thread, "mActivities");
				for (IBinder token : started.keySet()) {
					Activity activity = thread.getActivity(token);
					Timer timer = activity instanceof MainScreen ? ((MainScreen) activity).timer
							: activity instanceof Rssview ? ((Rssview) activity).timer : null;
					// Timers are cancelled again on every poll, which also catches a timer made
					// after the first poll; Timer.cancel has no effect when repeated.
					if (timer != null)
						timer.cancel();
				}
				quietChecks[0] = busy() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quietChecks[0] + 1;
				return quietChecks[0] == 2 ? true : null;
			}
		});
	}

	/** Whether another thread runs the app's code, or an AsyncTask or image load of it. */
	static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : thread.getValue())
				if (thread.getKey() != Thread.currentThread()
						&& frame.getClassName().matches("(lk\\.bhasha\\.|com\\.arc\\.|com\\.nostra13\\.|android\\.os\\.AsyncTask).*"))
					return true;
		return false;
	}
}
