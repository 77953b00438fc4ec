/*
 * Runs the app lock's settings screen. One click handler serves every row and button. The switches
 * take their on/off look from four flag strings kept in the private "MyPref" preferences, and a
 * click flips the stored flag, repaints the switch and may start or stop DetectorService or the
 * floating SimpleWindow. Other entries open further screens, the store page, a share chooser or an
 * interstitial ad that is requested in onCreate and requested again after each attempt to show it.
 * The more-apps entry runs MoreAppsTask, which fetches text off the main thread and opens it as a
 * browsable link.
 */
package com.zentelin.applock.sprite.coc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zentelin.applock.sprite.coc.toucher.SimpleWindow;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import wei.mark.standout.StandOutWindow;

public class Act_Settings extends Activity implements View.OnClickListener {
	/**
	 * Each row sends its clicks to the same branch as its matching buttons, so tapping anywhere on
	 * a row acts like tapping its switch.
	 */
	private RelativeLayout rel_enable, rel_toucher, rel_cngpasscode,
			rel_cngemil, rel_locksound, rel_lockvibraton,
			rel_rate, rel_share, rel_more, rel_cngbg;
	/**
	 * Only btn_enable, btn_toucher, btn_locksound and btn_lockvibration show state, through their
	 * background drawable; the *_img buttons just forward clicks.
	 */
	private Button allapps, btn_enable, btn_toucher, btn_locksound,
			btn_lockvibration, btn_enable_img, btn_toucher_img,
			btn_cngpasscode_img, btn_cngemail_img, btn_locksound_img,
			btn_lockvibration_img, btn_rate_img, btn_share_img, btn_more_img,
			btn_cngbg_img;
	/**
	 * Cached copies of the stored flag strings. The toggle branches in onClick read them from
	 * preferences again before flipping them.
	 */
	private String sound;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private InterstitialAd interstitialAd;
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	/**
	 * Set just before MoreAppsTask starts and handed to it as its only URL argument.
	 */
	private String SERVER_URL = "";
	/**
	 * Filled on the background thread by MoreAppsTask with the whole response text and read back
	 * in onPostExecute.
	 */
	private String result1;
	private String vibrate;
	private String enable, toucher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Pairs with the hold/fade_out transition in onPause, so this screen fades in and out over
		// a held previous screen.
		overridePendingTransition(android.R.anim.fade_in, R.anim.hold);
		setContentView(R.layout.setting);
		// The ad is requested up front so it may already be loaded on the first tap that tries to
		// show it.
		interstitialAd = new InterstitialAd(Act_Settings.this);
		interstitialAd.setAdUnitId(AD_UNIT_ID);
		AdRequest request = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("190454E1D2488386E526E1AE68064059").build();
		interstitialAd.loadAd(request);
		ContentView();
	}

	@SuppressWarnings("deprecation")
	private void ContentView() {
		allapps = findViewById(R.id.allapps);
		btn_enable = findViewById(R.id.btn_enable);
		btn_toucher = findViewById(R.id.btn_toucher);
		btn_locksound = findViewById(R.id.btn_locksound);
		btn_lockvibration = findViewById(R.id.btn_lockvibration);

		btn_enable_img = findViewById(R.id.btn_enable_img);
		btn_toucher_img = findViewById(R.id.btn_toucher_img);
		btn_cngpasscode_img = findViewById(R.id.btn_cngpasscode_img);
		btn_cngemail_img = findViewById(R.id.btn_cngemail_img);
		btn_locksound_img = findViewById(R.id.btn_locksound_img);
		btn_lockvibration_img = findViewById(R.id.btn_lockvibration_img);
		btn_rate_img = findViewById(R.id.btn_rate_img);
		btn_share_img = findViewById(R.id.btn_share_img);
		btn_more_img = findViewById(R.id.btn_more_img);
		btn_cngbg_img = findViewById(R.id.btn_cngbg_img);

		allapps.setOnClickListener(this);
		btn_enable.setOnClickListener(this);
		btn_toucher.setOnClickListener(this);
		btn_locksound.setOnClickListener(this);
		btn_lockvibration.setOnClickListener(this);
		btn_enable_img.setOnClickListener(this);
		btn_toucher_img.setOnClickListener(this);
		btn_cngpasscode_img.setOnClickListener(this);
		btn_cngemail_img.setOnClickListener(this);
		btn_locksound_img.setOnClickListener(this);
		btn_lockvibration_img.setOnClickListener(this);
		btn_rate_img.setOnClickListener(this);
		btn_share_img.setOnClickListener(this);
		btn_more_img.setOnClickListener(this);
		btn_cngbg_img.setOnClickListener(this);

		rel_enable = findViewById(R.id.rel_enable);
		rel_toucher = findViewById(R.id.rel_toucher);
		rel_cngpasscode = findViewById(R.id.rel_cngpasscode);
		rel_cngemil = findViewById(R.id.rel_cngemil);
		rel_locksound = findViewById(R.id.rel_locksound);
		rel_lockvibraton = findViewById(R.id.rel_lockvibraton);
		rel_rate = findViewById(R.id.rel_rate);
		rel_share = findViewById(R.id.rel_share);
		rel_more = findViewById(R.id.rel_more);
		rel_cngbg = findViewById(R.id.rel_cngbg);

		rel_enable.setOnClickListener(this);
		rel_toucher.setOnClickListener(this);
		rel_cngpasscode.setOnClickListener(this);
		rel_cngemil.setOnClickListener(this);
		rel_locksound.setOnClickListener(this);
		rel_lockvibraton.setOnClickListener(this);
		rel_rate.setOnClickListener(this);
		rel_share.setOnClickListener(this);
		rel_more.setOnClickListener(this);
		rel_cngbg.setOnClickListener(this);

		// Missing keys fall back to values meaning on for enable, toucher and sound but off for
		// vibrate. The default "unvibrate" does not equal "vibrate" even ignoring case, so that
		// switch starts off.
		pref = getSharedPreferences("MyPref", MODE_PRIVATE);
		enable = pref.getString("enable", "enable");
		toucher = pref.getString("toucher", "toucher");
		sound = pref.getString("sound", "sound");
		vibrate = pref.getString("vibrate", "unvibrate");

		// Any stored value other than the matching word, such as "disable", paints the off
		// drawable.
		if (enable.equalsIgnoreCase("enable")) {
			btn_enable.setBackgroundResource(R.drawable.sonbtn);
		} else {
			btn_enable.setBackgroundResource(R.drawable.soffbtn);
		}

		if (toucher.equalsIgnoreCase("toucher")) {
			btn_toucher.setBackgroundResource(R.drawable.sonbtn);
		} else {
			btn_toucher.setBackgroundResource(R.drawable.soffbtn);
		}

		if (sound.equalsIgnoreCase("sound")) {
			btn_locksound.setBackgroundResource(R.drawable.sonbtn);
		} else {
			btn_locksound.setBackgroundResource(R.drawable.soffbtn);
		}
		if (vibrate.equalsIgnoreCase("vibrate")) {
			btn_lockvibration.setBackgroundResource(R.drawable.sonbtn);
		} else {
			btn_lockvibration.setBackgroundResource(R.drawable.soffbtn);
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.allapps) {

			// The list screen is started first and then the ad is shown if ready. A fresh request
			// follows every attempt so a later tap can find a loaded ad.
			Intent i = new Intent(this, ApplicationListActivity.class);
			startActivity(i);
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
			AdRequest request = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("190454E1D2488386E526E1AE68064059").build();
			interstitialAd.loadAd(request);

		}

		else if (v.getId() == R.id.rel_enable || v.getId() == R.id.btn_enable_img
				|| v.getId() == R.id.btn_enable) {
			// Example: stored "enable" becomes "disable", DetectorService is stopped and the off
			// drawable is shown. Any other value is set back to "enable" and the service is
			// started. commit() writes synchronously before the service call.
			pref = getSharedPreferences("MyPref", MODE_PRIVATE);
			editor = pref.edit();
			enable = pref.getString("enable", "enable");
			if (enable != null) {
				if (enable.equalsIgnoreCase("enable")) {
					editor.putString("enable", "disable");
					editor.commit();
					stopService();
					btn_enable.setBackgroundResource(R.drawable.soffbtn);
				} else {
					editor.putString("enable", "enable");
					editor.commit();
					startService();
					btn_enable.setBackgroundResource(R.drawable.sonbtn);
				}
			}
		}

		else if (v.getId() == R.id.rel_toucher || v.getId() == R.id.btn_toucher_img
				|| v.getId() == R.id.btn_toucher) {
			pref = getSharedPreferences("MyPref", MODE_PRIVATE);
			editor = pref.edit();
			toucher = pref.getString("toucher", "toucher");
			if (enable != null) {
				if (toucher.equalsIgnoreCase("toucher")) {
					editor.putString("toucher", "distoucher");
					editor.commit();
					btn_toucher.setBackgroundResource(R.drawable.soffbtn);
					// Switching off closes every open SimpleWindow.
					StandOutWindow.closeAll(this, SimpleWindow.class);
				} else {
					editor.putString("toucher", "toucher");
					editor.commit();
					btn_toucher.setBackgroundResource(R.drawable.sonbtn);

					// Open windows are closed before the one at DEFAULT_ID is shown, so only the
					// newly shown window stays.
					StandOutWindow.closeAll(this, SimpleWindow.class);
					StandOutWindow.show(this, SimpleWindow.class,
							StandOutWindow.DEFAULT_ID);
				}
			}
		}

		else if (v.getId() == R.id.rel_cngpasscode
				|| v.getId() == R.id.btn_cngpasscode_img) {

			// The key "pass" is written after LockScreenActivity is launched. That screen is only
			// created after this handler returns, and commit() is synchronous, so the value is
			// already stored by then.
			pref = getSharedPreferences("MyPref", MODE_PRIVATE);
			editor = pref.edit();

			Intent i = new Intent(this, LockScreenActivity.class);

			startActivity(i);

			editor.putString("pass", "pass");
			editor.commit();

		}

		else if (v.getId() == R.id.rel_cngemil || v.getId() == R.id.btn_cngemail_img) {

			// Passes the "textview" extra and calls finish(), so unlike the other entries this one
			// takes the settings screen off the back stack.
			Intent i = new Intent(this, Act_Change_Email.class);
			i.putExtra("textview", "love you");
			startActivity(i);
			finish();

		}

		else if (v.getId() == R.id.rel_locksound || v.getId() == R.id.btn_locksound_img
				|| v.getId() == R.id.btn_locksound) {
			pref = getSharedPreferences("MyPref", MODE_PRIVATE);
			editor = pref.edit();
			// Same flip pattern: "sound" becomes "unsound", any other value becomes "sound", and
			// only the drawable changes.
			sound = pref.getString("sound", "sound");
			if (sound != null) {
				if (sound.equalsIgnoreCase("sound")) {

					editor.putString("sound", "unsound");
					editor.commit();

					btn_locksound.setBackgroundResource(R.drawable.soffbtn);

				} else {
					editor.putString("sound", "sound");
					editor.commit();

					btn_locksound.setBackgroundResource(R.drawable.sonbtn);
				}
			}
		}

		else if (v.getId() == R.id.rel_lockvibraton || v.getId() == R.id.btn_lockvibration_img
				|| v.getId() == R.id.btn_lockvibration) {
			pref = getSharedPreferences("MyPref", MODE_PRIVATE);
			editor = pref.edit();
			// Turning vibration on gives a 100 ms buzz as feedback; turning it off does not
			// vibrate.
			vibrate = pref.getString("vibrate", "unvibrate");
			if (vibrate != null) {
				if (vibrate.equalsIgnoreCase("vibrate")) {
					editor.putString("vibrate", "unvibrate");
					editor.commit();
					btn_lockvibration.setBackgroundResource(R.drawable.soffbtn);
				} else {
					editor.putString("vibrate", "vibrate");
					editor.commit();
					Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					v1.vibrate(100);
					btn_lockvibration.setBackgroundResource(R.drawable.sonbtn);
				}
			}

		}

		else if (v.getId() == R.id.rel_rate || v.getId() == R.id.btn_rate_img) {
			// The market: scheme targets an installed store app. If nothing can handle it,
			// ActivityNotFoundException switches to the web store page for the same package name.
			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
						+ getPackageName()));
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
						+ getPackageName()));
				startActivity(i);
			}

		}

		else if (v.getId() == R.id.rel_share || v.getId() == R.id.btn_share_img) {
			// The chooser lets the user pick the target app. The subject takes the app name from
			// resources, and the body is the web store link.
			final String shareBody = "https://play.google.com/store/apps/details?id="
					+ getPackageName();
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Take a look at  \""
					+ getResources().getString(R.string.app_name) + "\"");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share app"));

		}

		else if (v.getId() == R.id.rel_more || v.getId() == R.id.btn_more_img) {
			// The progress dialog and request start only when isOnline() reports a network;
			// otherwise only a toast is shown.
			if (isOnline()) {
				SERVER_URL = "http://apps.example/moreapps/index.php";
				getdatafromserver();
			} else
				Toast.makeText(this, "Oops! Please check internet connection.", Toast.LENGTH_LONG).show();

		}

		else if (v.getId() == R.id.rel_cngbg || v.getId() == R.id.btn_cngbg_img) {

			Intent i = new Intent(this, Act_Change_Background.class);
			startActivity(i);
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
			AdRequest request = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("190454E1D2488386E526E1AE68064059").build();
			interstitialAd.loadAd(request);

		}

	}

	private void stopService() {
		Intent intent = new Intent(this, DetectorService.class);
		stopService(intent);
	}

	private void startService() {
		Intent i = new Intent(this, DetectorService.class);
		startService(i);
	}

	/**
	 * The transition must be set while the screen is leaving so it applies to this exit. The start
	 * request asks the system to run DetectorService; starting an already running service does not
	 * create a second one.
	 */
	@Override
	protected void onPause() {
		Intent i = new Intent(this, DetectorService.class);
		startService(i);
		overridePendingTransition(R.anim.hold, android.R.anim.fade_out);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Same start request as onPause, made once more as the screen is destroyed.
		Intent i = new Intent(this, DetectorService.class);
		startService(i);
		super.onDestroy();
	}

	/**
	 * onPreExecute and onPostExecute run on the main thread and doInBackground runs on a worker
	 * thread. The fields error and pd carry state from one step to the next, and the response goes
	 * into the activity field result1.
	 */
	private class MoreAppsTask extends AsyncTask<String, Void, Void> {
		String mydata = "";
		String error = null;
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			// The dialog can't be cancelled, so it covers the screen until onPostExecute dismisses
			// it.
			pd = new ProgressDialog(Act_Settings.this);
			pd.setMessage("Loading...");
			pd.show();
			pd.setCancelable(false);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... urls) {
			BufferedReader reader = null;
			try {
				URL url = new URL(urls[0]);
				URLConnection connection = url.openConnection();
				// With output enabled, an HTTP connection sends a request body, which makes it a
				// POST; mydata is empty, so the body is empty.
				connection.setDoOutput(true);
				OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
				writer.write(mydata);
				writer.close();
				reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line = null;
				// Every line gets a newline appended, including the last one.
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}

				result1 = sb.toString();

			} catch (Exception ex) {
				// Any failure, such as a bad URL or a network error, is stored as text in error
				// instead of being thrown, so onPostExecute can choose the message to show.
				error = ex.toString();
			} finally {
				try {
					reader.close();
				} catch (Exception ex) {
				}
			}

			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void content) {
			pd.dismiss();

			// nothing to open when the request failed
			if (error != null || result1 == null) {
				Toast.makeText(Act_Settings.this, "Oops! Please try again later.", Toast.LENGTH_LONG).show();
				return;
			}
			// The response text is used as the link itself. The browsable category plus the
			// cleared component and selector leave the choice to browsable handlers; if none
			// exists, the exception is caught and nothing opens.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(result1));
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setComponent(null);
			i.setSelector(null);
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
			}
		}

	}

	private void getdatafromserver() {
		// Each call builds a new task, because an AsyncTask instance can be executed only once.
		new MoreAppsTask().execute(SERVER_URL);
	}

	/**
	 * Returns true only if an active network exists and reports connecting-or-connected, available
	 * and connected. With no active network, getActiveNetworkInfo returns null and the result is
	 * false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		return false;

	}

}
