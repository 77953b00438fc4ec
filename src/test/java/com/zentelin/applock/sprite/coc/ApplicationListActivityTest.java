/*
 * Robolectric tests that launcher apps registered with the shadow package manager become rows in
 * install order, that taps add and remove packages in the stored LOCKED set, and that onCreate
 * starts both DetectorService and SimpleWindow.
 */
package com.zentelin.applock.sprite.coc;

import static com.zentelin.applock.sprite.coc.Helpers.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.zentelin.applock.sprite.coc.toucher.SimpleWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ApplicationListActivityTest {

	/**
	 * Registers one fake launcher activity. nonLocalizedLabel is what loadLabel returns, so the
	 * row text is the given label.
	 */
	private static void install(String packageName, String label) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		info.nonLocalizedLabel = label;
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, info);
	}

	@Test
	public void listsLauncherAppsAndKeepsTheLockedSet() {
		install("com.example.mail", "Mail");
		install("com.example.bank", "Bank");
		ApplicationListActivity activity = Robolectric.setupActivity(ApplicationListActivity.class);
		ListView list = activity.findViewById(R.id.list_apps);
		assertEquals(2, list.getCount());
		assertEquals("Mail", list.getItemAtPosition(0));
		assertEquals("Bank", list.getItemAtPosition(1));

		// The first tap checks Bank and stores {bank}. The second tap unchecks it and stores an
		// empty set, not null.
		shadowOf(list).performItemClick(1);
		assertEquals(Collections.singleton("com.example.bank"),
				pref().getStringSet(ApplicationListActivity.LOCKED, null));
		shadowOf(list).performItemClick(1);
		assertTrue(pref().getStringSet(ApplicationListActivity.LOCKED, null).isEmpty());
	}

	@Test
	public void startsTheDetectorAndTheToucher() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupActivity(ApplicationListActivity.class);
		HashSet<String> started = new HashSet<String>();
		Intent intent;
		// Drains every started service; SimpleWindow is expected because fresh preferences leave
		// "toucher" at its default.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			started.add(intent.getComponent().getClassName());
		}
		assertTrue(started.contains(DetectorService.class.getName()));
		assertTrue(started.contains(SimpleWindow.class.getName()));
	}
}
