/*
 * Robolectric tests that feed MOVE_TO_FOREGROUND events to the shadow UsageStatsManager, let the
 * service's poll run, and check which activity, if any, it starts. They cover a locked app, this
 * app, a repeat of the same package, an unlocked app, a destroyed service and disabled locking.
 */
package com.zentelin.applock.sprite.coc;

import static com.zentelin.applock.sprite.coc.Helpers.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DetectorServiceTest {
	private static final String LOCKED = "com.example.bank";
	private Application app;
	private ServiceController<DetectorService> service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The locked set is stored before the service is created; "enable" is left at its default.
		pref().edit().putStringSet(ApplicationListActivity.LOCKED, Collections.singleton(LOCKED)).commit();
		service = Robolectric.buildService(DetectorService.class).create().startCommand(0, 1);
	}

	/** An app comes to the front, and the detector's next poll runs. */
	private Intent bringToFront(String packageName) throws InterruptedException {
		shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(packageName,
				System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
		// The 5 ms pause puts the event's timestamp before the end time of the next query.
		Thread.sleep(5); // the service queries up to its own clock's now, which is real time
		// Advancing the looper by one second passes the 500 ms delay, so at least one poll runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void lockedAppOpensTheLockScreenOnceWhileInFront() throws InterruptedException {
		Intent lock = bringToFront(LOCKED);
		assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals(LOCKED, lock.getStringExtra(LockScreenActivity.EXTRA_PACKAGE));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		// This app's own package is skipped and leaves frontPackage at the bank.
		assertNull(bringToFront(app.getPackageName()));
		// The bank is still the recorded front package, so no second lock screen starts.
		assertNull(bringToFront(LOCKED));
	}

	@Test
	public void unlockedAppIsNotLockedAndStoppingEndsTheWatch() throws InterruptedException {
		assertNull(bringToFront("com.example.game"));
		service.destroy();
		// destroy removes the poll callback, so the new event is never read.
		assertNull(bringToFront(LOCKED));
	}

	@Test
	public void disabledLockingLocksNothing() throws InterruptedException {
		// Any value other than "enable" turns locking off, even for a locked package.
		pref().edit().putString("enable", "disable").commit();
		assertNull(bringToFront(LOCKED));
	}
}
