/*
 * Robolectric test that picking a gallery thumbnail and pressing the set button stores its index
 * as "bg" and paints it both in the preview and on a new lock screen's window.
 */
package com.zentelin.applock.sprite.coc;

import static com.zentelin.applock.sprite.coc.Helpers.assertDrawable;
import static com.zentelin.applock.sprite.coc.Helpers.pref;
import static org.junit.Assert.assertEquals;

import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangeBackgroundTest {

	@Test
	public void pickedBackgroundIsSavedAndShownOnTheLockScreen() {
		Act_Change_Background activity = Robolectric.setupActivity(Act_Change_Background.class);
		Gallery gallery = activity.findViewById(R.id.gallery1);
		// 10 is the nine drawables plus the wallpaper slot.
		assertEquals(10, gallery.getAdapter().getCount());
		// Position 3 maps to background3, so "3" is what gets saved.
		gallery.performItemClick(gallery.getAdapter().getView(3, null, gallery), 3, 3);
		activity.findViewById(R.id.btnwall).performClick();
		assertEquals("3", pref().getString("bg", null));
		assertDrawable(R.drawable.background3, activity.findViewById(R.id.imageView1).getBackground());

		// A fresh lock screen reads "bg" again in its onCreate, so the window shows the same
		// drawable.
		LockScreenActivity lock = Robolectric.setupActivity(LockScreenActivity.class);
		assertDrawable(R.drawable.background3, lock.getWindow().getDecorView().getBackground());
	}
}
