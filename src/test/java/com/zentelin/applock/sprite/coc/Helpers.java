package com.zentelin.applock.sprite.coc;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

/** What several tests share: the app's settings, drawable checks, and waiting on AsyncTasks. */
public class Helpers {
	public static SharedPreferences pref() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
	}

	/** Drawables loaded from one resource share its constant state. */
	public static void assertDrawable(int resId, Drawable drawable) {
		assertSame(RuntimeEnvironment.getApplication().getDrawable(resId).getConstantState(),
				drawable.getConstantState());
	}

	/** Runs the main looper until an activity is started, for up to ten seconds. */
	public static Intent waitForStartedActivity() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(50);
		}
		return null;
	}
}
