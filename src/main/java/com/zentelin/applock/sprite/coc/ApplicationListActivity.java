/*
 * Lists each launchable app except this one, each with a checkbox, and keeps the checked packages
 * as the LOCKED string set in "MyPref". onCreate first starts DetectorService and, on a fresh
 * install or while "toucher" is still "toucher", shows the floating SimpleWindow. It then fills
 * the list from launcher activities, restores the checks from the stored set and registers the tap
 * handler. Each later tap rewrites the whole set from the row's new check state.
 */
package com.zentelin.applock.sprite.coc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zentelin.applock.sprite.coc.toucher.SimpleWindow;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import wei.mark.standout.StandOutWindow;

public class ApplicationListActivity extends Activity implements AdapterView.OnItemClickListener {
	// "MyPref" key of the set of locked packages, read by DetectorService
	public static final String LOCKED = "locked";

	private SharedPreferences pref;
	private ListView list_apps;
	/**
	 * Row i of the list is packages.get(i), because labels is filled in the same loop and the same
	 * order, so a position maps straight to a package.
	 */
	private final List<String> packages = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applist);
		pref = getSharedPreferences("MyPref", MODE_PRIVATE);

		startService(new Intent(this, DetectorService.class));
		// The default equals the compared value, so the window shows until something stores
		// another value under "toucher" (case is ignored).
		if (pref.getString("toucher", "toucher").equalsIgnoreCase("toucher")) {
			StandOutWindow.show(this, SimpleWindow.class, StandOutWindow.DEFAULT_ID);
		}

		PackageManager pm = getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		List<String> labels = new ArrayList<String>();
		for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
			String packageName = info.activityInfo.packageName;
			// A package with several launcher activities gets one row, labelled by its first
			// activity; this app is left out.
			if (!packageName.equals(getPackageName()) && !packages.contains(packageName)) {
				packages.add(packageName);
				labels.add(info.loadLabel(pm).toString());
			}
		}

		list_apps = findViewById(R.id.list_apps);
		list_apps.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list_apps.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, labels));
		Set<String> locked = pref.getStringSet(LOCKED, new HashSet<String>());
		// A stored package that is no longer installed has no row and simply stays in the set
		// untouched.
		for (int i = 0; i < packages.size(); i++) {
			list_apps.setItemChecked(i, locked.contains(packages.get(i)));
		}
		list_apps.setOnItemClickListener(this);

		findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ApplicationListActivity.this, Act_Settings.class));
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The stored set is copied first, because a set returned by getStringSet must not be
		// modified in place; commit writes synchronously, so DetectorService sees the change on
		// its next event.
		Set<String> locked = new HashSet<String>(pref.getStringSet(LOCKED, new HashSet<String>()));
		// In multiple-choice mode the ListView has already toggled the row before this listener
		// runs, so the checked state is the new one.
		if (list_apps.isItemChecked(position)) {
			locked.add(packages.get(position));
		} else {
			locked.remove(packages.get(position));
		}
		pref.edit().putStringSet(LOCKED, locked).commit();
	}
}
