/*
 * Robolectric tests of the settings screen. They cover the sound, vibration and enable switches
 * with their stored values and on/off drawables, starting and stopping DetectorService from the
 * enable row, and falling back to the web store page for rating.
 */
package com.zentelin.applock.sprite.coc;

import static com.zentelin.applock.sprite.coc.Helpers.assertDrawable;
import static com.zentelin.applock.sprite.coc.Helpers.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** One tap on the switch: the setting goes from its fresh-install value to the other one. */
	private static void assertToggles(Act_Settings settings, int buttonId, String key, String before,
			String after, int drawableAfter) {
		// The button must show the opposite drawable before the tap: soffbtn when it turns to
		// sonbtn, and sonbtn otherwise.
		View button = settings.findViewById(buttonId);
		assertDrawable(drawableAfter == R.drawable.sonbtn ? R.drawable.soffbtn : R.drawable.sonbtn,
				button.getBackground());
		button.performClick();
		// Reading with the fresh-install value as default also covers a key that was never written
		// before the tap.
		assertEquals(after, pref().getString(key, before));
		assertDrawable(drawableAfter, button.getBackground());
	}

	@Test
	public void switchesPersistAndRepaintFromFreshInstall() {
		Act_Settings settings = Robolectric.setupActivity(Act_Settings.class);
		assertToggles(settings, R.id.btn_locksound, "sound", "sound", "unsound", R.drawable.soffbtn);
		// Vibration starts off ("unvibrate"); turning it on also vibrates the device once, which
		// the next line checks.
		assertToggles(settings, R.id.btn_lockvibration, "vibrate", "unvibrate", "vibrate", R.drawable.sonbtn);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).isVibrating());
		assertToggles(settings, R.id.btn_enable, "enable", "enable", "disable", R.drawable.soffbtn);
	}

	@Test
	public void enableSwitchStopsAndStartsTheDetector() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadowApp = shadowOf(app);
		Act_Settings settings = Robolectric.setupActivity(Act_Settings.class);
		// Services started by setting up the screen are cleared, so the next started service can
		// only come from the second tap.
		shadowApp.clearStartedServices();
		// The first tap on the row disables locking and stops DetectorService; the second stores
		// "enable" again and restarts it.
		settings.findViewById(R.id.rel_enable).performClick();
		assertEquals(DetectorService.class.getName(),
				shadowApp.getNextStoppedService().getComponent().getClassName());
		settings.findViewById(R.id.rel_enable).performClick();
		assertEquals("enable", pref().getString("enable", null));
		assertEquals(DetectorService.class.getName(),
				shadowApp.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void rateWithoutAStoreAppOpensTheStorePageInABrowser() {
		Application app = RuntimeEnvironment.getApplication();
		Uri page = Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName());
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "com.example.browser.Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
		// With activity checking on, only an intent that resolves can start, and here that is the
		// web store page registered for the browser.
		shadowOf(app).checkActivities(true);
		Act_Settings settings = Robolectric.setupActivity(Act_Settings.class);
		settings.findViewById(R.id.btn_rate_img).performClick();
		assertEquals(page, shadowOf(settings).getNextStartedActivity().getData());
	}
}
