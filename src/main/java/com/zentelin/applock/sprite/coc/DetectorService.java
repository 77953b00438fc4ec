/*
 * A main-thread Handler polls UsageStatsManager every POLL_MS, reading the events from the
 * previous query time up to now and passing each MOVE_TO_FOREGROUND to onActivityStarting. That
 * method skips this app and the package already in front, records the new front package, and
 * starts LockScreenActivity when "enable" is on and the package is locked. onCreate schedules the
 * first poll, and onDestroy removes it.
 */
package com.zentelin.applock.sprite.coc;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.HashSet;

/**
 * Watches which activity comes to the front, from the usage events, while it runs, and starts
 * the lock screen for an app that is in ApplicationListActivity's locked set.
 */
public class DetectorService extends Service implements ActivityStartingListener {
	private static final long POLL_MS = 500;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Start of the next query window; each poll moves it to the end of the one just read, so no
	 * event is reported twice.
	 */
	private long lastQuery;
	// package last in front; the app just unlocked is not locked again while it stays there
	private String frontPackage;

	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
			long now = System.currentTimeMillis();
			UsageEvents events = usm.queryEvents(lastQuery, now);
			lastQuery = now;
			UsageEvents.Event event = new UsageEvents.Event();
			while (events != null && events.getNextEvent(event)) {
				if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
					onActivityStarting(event.getPackageName(), event.getClassName());
				}
			}
			// The poll reschedules itself, so it repeats until onDestroy removes the callback.
			handler.postDelayed(this, POLL_MS);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		lastQuery = System.currentTimeMillis();
		handler.postDelayed(poll, POLL_MS);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if it is killed, which restarts
		// polling through onCreate.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(poll);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onActivityStarting(String packageName, String className) {
		// Example: bank comes to the front, so frontPackage becomes bank and the lock screen
		// starts. The lock screen belongs to this package and is skipped, so frontPackage stays
		// bank. When bank shows again after unlocking, it matches and is not locked a second time.
		if (packageName.equals(getPackageName()) || packageName.equals(frontPackage)) {
			return;
		}
		frontPackage = packageName;
		SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
		// "enable" defaults to "enable", so locking is on until the setting stores another value;
		// the set is re-read on each event, so list changes apply at once.
		if (pref.getString("enable", "enable").equalsIgnoreCase("enable")
				&& pref.getStringSet(ApplicationListActivity.LOCKED, new HashSet<String>())
						.contains(packageName)) {
			Intent i = new Intent(this, LockScreenActivity.class);
			// NEW_TASK is needed because this is started from a Service context.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra(LockScreenActivity.EXTRA_PACKAGE, packageName);
			startActivity(i);
		}
	}
}
