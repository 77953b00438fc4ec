/*
 * First-time setup screen where the user chooses a security question from a spinner and types an
 * answer. Both are saved as "que" and "ans" in "MyPref", then Act_Change_Email opens in entry mode
 * and this screen finishes. The first spinner entry is a placeholder that CustomAdapter hides from
 * the drop-down list and that the submit handler rejects. Back sends the user to a home launcher
 * instead of returning to the previous screen.
 */
package com.zentelin.applock.sprite.coc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Act_Enter_Security_que extends Activity {
	private SharedPreferences pref;

	private Spinner spinner1;
	private Button btn_submit_color;
	private EditText edt_color;
	public static int applockzoom = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_sequrity_que);

		spinner1 = findViewById(R.id.spinner1);
		btn_submit_color = findViewById(R.id.btn_submit_color);
		edt_color = findViewById(R.id.edt_color);
		List<String> list = new ArrayList<String>();
		// The placeholder at index 0 is still the initial selection shown in the closed spinner,
		// so it must be rejected on submit.
		list.add("Select security question");
		list.add("What is your hometown?");
		list.add("What is your favorite movie?");
		list.add("What is your favorite sport?");
		list.add("What is your pets name?");
		list.add("What is your favorite color?");

		CustomAdapter dataAdapter = new CustomAdapter(this,
				android.R.layout.simple_spinner_item, list, 0);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner1.setAdapter(dataAdapter);
		btn_submit_color.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String answer = edt_color.getText().toString();

				String que = String.valueOf(spinner1.getSelectedItem());
				// The check compares text, so this string must match the placeholder added to the
				// list, ignoring case.
				if(que.equalsIgnoreCase("Select security question")){
					Toast.makeText(Act_Enter_Security_que.this, "Please elect security question", Toast.LENGTH_LONG).show();	
				}else if(answer.length()==0){
					Toast.makeText(Act_Enter_Security_que.this, "Please Enter Answer", Toast.LENGTH_LONG).show();
				}else{
					pref = getApplicationContext().getSharedPreferences("MyPref",
							MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("que", que);
					editor.putString("ans", answer);
					editor.commit();

					Intent i = new Intent(Act_Enter_Security_que.this,
							Act_Change_Email.class);
					i.putExtra("textview",
							"love you");
					startActivity(i);
					finish();	
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Starts the first home activity that launches without error, then lets the default back
		// handling finish this screen.
		PackageManager pm = getPackageManager();
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);

		List<ResolveInfo> lst = pm.queryIntentActivities(i, 0);
		if (lst != null) {
			for (ResolveInfo resolveInfo : lst) {
				try {
					Intent home = new Intent(Intent.ACTION_MAIN);
					home.addCategory(Intent.CATEGORY_HOME);
					home.setClassName(resolveInfo.activityInfo.packageName,
							resolveInfo.activityInfo.name);
					home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(home);
					break;
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
		super.onBackPressed();
	}

	/**
	 * Drop-down adapter that hides one position by returning an invisible TextView for it.
	 */
	public class CustomAdapter extends ArrayAdapter<String> {
		private int hidingItemIndex;

		public CustomAdapter(Context context, int textViewResourceId,
				List<String> objects, int hidingItemIndex) {
			super(context, textViewResourceId, objects);
			this.hidingItemIndex = hidingItemIndex;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			View v = null;

			if (position == hidingItemIndex) {
				TextView tv = new TextView(getContext());
				tv.setVisibility(View.GONE);
				v = tv;
			} else {
				// Passing null instead of convertView stops a recycled hidden view from being
				// reused for a visible row.
				v = super.getDropDownView(position, null, parent);
			}

			return v;
		}
	}
}
