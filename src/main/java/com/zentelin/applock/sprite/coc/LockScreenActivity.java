/*
 * Passcode screen, shown in front of a locked app when EXTRA_PACKAGE is set and opened without it
 * from inside this app. onCreate paints the window from "bg", loads the passcode from "passlala"
 * and picks a mode: set a new passcode (none stored yet, or "pass" holds "pass") or check the
 * stored one. onClick serves both buttons: forgot opens the security question, and OK reads and
 * clears the field, then either runs the two-entry confirmation or compares against the passcode.
 */
package com.zentelin.applock.sprite.coc;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class LockScreenActivity extends Activity implements View.OnClickListener {
	// package of the locked app this screen stands in front of
	public static final String EXTRA_PACKAGE = "package";

	private SharedPreferences pref;
	private EditText edt_passcode;
	private TextView txt_prompt;
	/**
	 * The stored passcode; the default "passcode" means none has been set yet.
	 */
	private String passcode;
	/**
	 * First of the two matching entries in new-passcode mode; null means the screen is waiting for
	 * the first one.
	 */
	private String firstEntry;
	private boolean newPasscode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lockscreen);
		pref = getSharedPreferences("MyPref", MODE_PRIVATE);
		edt_passcode = findViewById(R.id.edt_passcode);
		txt_prompt = findViewById(R.id.txt_prompt);
		Button btn_forgot = findViewById(R.id.btn_forgot);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		btn_forgot.setOnClickListener(this);

		// "bg" is a GalleryImageAdapter index stored as text: the default "0" gives R.drawable.bg,
		// and 9 gives the current wallpaper.
		int bg = Integer.parseInt(pref.getString("bg", "0"));
		if (bg < GalleryImageAdapter.mImageIds.length) {
			getWindow().setBackgroundDrawableResource(GalleryImageAdapter.mImageIds[bg]);
		} else {
			getWindow().setBackgroundDrawable(WallpaperManager.getInstance(this).getDrawable());
		}

		passcode = pref.getString("passlala", "passcode");
		// A "pass" value of "pass" forces new-passcode mode even when a passcode exists; it is
		// removed once the new one is saved. Forgot is hidden in this mode.
		newPasscode = passcode.equals("passcode") || pref.getString("pass", "").equals("pass");
		txt_prompt.setText(newPasscode ? "Enter a new passcode" : "Enter passcode");
		btn_forgot.setVisibility(newPasscode ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_forgot) {
			startActivity(new Intent(this, Act_Sequrity_Que.class));
			finish();
			return;
		}
		if (pref.getString("sound", "sound").equalsIgnoreCase("sound")) {
			((AudioManager) getSystemService(Context.AUDIO_SERVICE))
					.playSoundEffect(AudioManager.FX_KEY_CLICK);
		}
		String entered = edt_passcode.getText().toString();
		// The field is cleared before branching, so every tap starts from an empty entry whatever
		// the outcome.
		edt_passcode.setText("");
		if (newPasscode) {
			if (entered.length() == 0) {
				Toast.makeText(this, "Please enter a passcode", Toast.LENGTH_SHORT).show();
			} else if (firstEntry == null) {
				firstEntry = entered;
				txt_prompt.setText("Enter the passcode again");
			} else if (!firstEntry.equals(entered)) {
				firstEntry = null;
				txt_prompt.setText("Enter a new passcode");
				Toast.makeText(this, "Passcodes do not match, try again", Toast.LENGTH_SHORT).show();
			} else {
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("passlala", entered);
				editor.remove("pass");
				editor.commit();
				// Only a first-time passcode goes on to set a security question; a changed one
				// just finishes.
				if (passcode.equals("passcode")) {
					startActivity(new Intent(this, Act_Enter_Security_que.class));
				}
				finish();
			}
		} else if (entered.equals(passcode)) {
			// With no package extra the screen was opened from inside this app, so success opens
			// the app list. With the extra, finishing leaves the locked app in front.
			if (getIntent().getStringExtra(EXTRA_PACKAGE) == null) {
				startActivity(new Intent(this, ApplicationListActivity.class));
			}
			finish();
		} else {
			Toast.makeText(this, "Wrong passcode", Toast.LENGTH_SHORT).show();
			if (pref.getString("vibrate", "unvibrate").equalsIgnoreCase("vibrate")) {
				((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// When guarding an app, back starts the home screen before finishing, so leaving does not
		// land on the locked app.
		if (getIntent().getStringExtra(EXTRA_PACKAGE) != null) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(home);
		}
		super.onBackPressed();
	}
}
