/*
 * Robolectric tests of the lock screen flows. They cover setting the first passcode with
 * confirmation and then the security question, wrong and right passcodes without a package extra,
 * unlocking and going back while guarding an app, and changing the passcode from settings. Each
 * test types into the field and presses OK through enter, then checks toasts, preferences,
 * finishing state and the next started activity.
 */
package com.zentelin.applock.sprite.coc;

import static com.zentelin.applock.sprite.coc.Helpers.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

	/**
	 * Types the code and taps OK, which runs onClick exactly as a user tap would.
	 */
	private static void enter(Activity activity, String code) {
		((EditText) activity.findViewById(R.id.edt_passcode)).setText(code);
		activity.findViewById(R.id.btn_ok).performClick();
	}

	private static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void firstRunSetsPasscodeTwiceAndOpensSecurityQuestion() {
		LockScreenActivity activity = Robolectric.setupActivity(LockScreenActivity.class);
		// An empty entry only shows a toast and does not count as the first entry.
		enter(activity, "");
		assertEquals("Please enter a passcode", ShadowToast.getTextOfLatestToast());
		enter(activity, "1234");
		enter(activity, "4321");
		assertEquals("Passcodes do not match, try again", ShadowToast.getTextOfLatestToast());
		// Reading with the default "passcode" shows nothing was saved after the mismatch.
		assertEquals("passcode", pref().getString("passlala", "passcode"));

		enter(activity, "1234");
		enter(activity, "1234");
		assertEquals("1234", pref().getString("passlala", null));
		// First-run save goes on to the security-question screen and finishes the lock screen.
		Intent started = nextStarted(activity);
		assertEquals(Act_Enter_Security_que.class.getName(), started.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// The question screen is built from the very intent the lock screen started. Choosing
		// spinner item 1 and answer "Pune" stores the answer under "ans", and the next screen gets
		// "love you" in its "textview" extra.
		Act_Enter_Security_que question = Robolectric.buildActivity(Act_Enter_Security_que.class, started).setup().get();
		((Spinner) question.findViewById(R.id.spinner1)).setSelection(1);
		((EditText) question.findViewById(R.id.edt_color)).setText("Pune");
		question.findViewById(R.id.btn_submit_color).performClick();
		assertEquals("Pune", pref().getString("ans", null));
		assertEquals("love you", nextStarted(question).getStringExtra("textview"));
	}

	@Test
	public void wrongPasscodeStaysAndVibratesRightOneOpensAppList() {
		// With a passcode stored, the screen is in check mode; vibration is switched on so a wrong
		// entry vibrates.
		pref().edit().putString("passlala", "1234").putString("vibrate", "vibrate").commit();
		LockScreenActivity activity = Robolectric.setupActivity(LockScreenActivity.class);
		enter(activity, "0000");
		assertEquals("Wrong passcode", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).isVibrating());
		assertFalse(activity.isFinishing());
		// A wrong entry starts nothing and keeps the screen open.
		assertNull(nextStarted(activity));

		// No EXTRA_PACKAGE here, so success opens the app list.
		enter(activity, "1234");
		assertEquals(ApplicationListActivity.class.getName(),
				nextStarted(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lockedAppIsLeftInFrontOnUnlockAndBackGoesHome() {
		pref().edit().putString("passlala", "1234").commit();
		Intent lock = new Intent(RuntimeEnvironment.getApplication(), LockScreenActivity.class)
				.putExtra(LockScreenActivity.EXTRA_PACKAGE, "com.example.mail");
		LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
		enter(activity, "1234");
		assertTrue(activity.isFinishing());
		// With a package extra, success only finishes and starts nothing, leaving the guarded app
		// in front.
		assertNull(nextStarted(activity));

		// A new instance is built, because the first one has already finished.
		activity = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
		activity.onBackPressed();
		assertTrue(nextStarted(activity).hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void settingsChangesThePasscode() {
		pref().edit().putString("passlala", "1234").commit();
		Act_Settings settings = Robolectric.setupActivity(Act_Settings.class);
		// The change-passcode button opens the lock screen in new-passcode mode even though
		// "passlala" is set.
		settings.findViewById(R.id.btn_cngpasscode_img).performClick();
		Intent started = nextStarted(settings);
		assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());

		LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
		enter(activity, "5678");
		enter(activity, "5678");
		assertEquals("5678", pref().getString("passlala", null));
		// Saving the new passcode also removes "pass", so the next lock screen is back in check
		// mode.
		assertFalse(pref().contains("pass"));
		assertTrue(activity.isFinishing());
	}
}
