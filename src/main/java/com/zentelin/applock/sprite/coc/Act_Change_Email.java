/*
 * Collects or confirms the user's e-mail address, saves it under "emailpref", and asks a remote
 * mailer to send the stored passcode to it. The "textview" extra picks the mode. When it equals
 * "textview", as Act_Sequrity_Que sends after a correct answer, the saved address is shown
 * read-only and reused; otherwise the address is typed into the EditText. On submit, the address
 * must match the pattern and the device must be online. SendPasscodeTask then requests the URL in
 * the background and, on success, either goes to a home launcher or opens ApplicationListActivity.
 */
package com.zentelin.applock.sprite.coc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Act_Change_Email extends Activity {

	private EditText edt_emaill;
	private Button btn_submit;
	private String email;
	/**
	 * Built in the submit handler from the encoded address and stored passcode, just before the
	 * task starts.
	 */
	private String SERVER_URL = "";
	private SharedPreferences pref;
	private String emailpref;
	private TextView txt_email;
	/**
	 * Replaced in onCreate by the "textview" extra, which decides between read-only confirmation
	 * and editable entry.
	 */
	private String text="love you";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.fade_in, R.anim.hold);
		setContentView(R.layout.change_email);
		
		
		text=getIntent().getStringExtra("textview");
		edt_emaill = findViewById(R.id.edt_emaill);
		btn_submit = findViewById(R.id.btn_submit);
		txt_email = findViewById(R.id.txt_email);
		

	
		pref = getApplicationContext().getSharedPreferences("MyPref",
				MODE_PRIVATE);
		// The hint text doubles as the marker for "no address saved yet": if the stored value
		// equals it, the field is left empty and shows the hint.
		emailpref = pref.getString("emailpref", "Enter your e-mail");
		if (emailpref.equalsIgnoreCase("Enter your e-mail")) {
			edt_emaill.setHint(emailpref);
		} else {
			if (text.equalsIgnoreCase("textview")) {
				txt_email.setVisibility(View.VISIBLE);
				edt_emaill.setVisibility(View.GONE);
				txt_email.setText(emailpref);
				
			}else{
				edt_emaill.setText(emailpref);
			}
		}
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if(text.equalsIgnoreCase("textview")){
					
					// In confirmation mode the edit field is hidden, so the saved address is sent
					// again unchanged.
					email=emailpref;
				}else{
					email = edt_emaill.getText().toString();	
				}

				// "passcode" is the fallback when nothing is stored under "passlala".
				String password = pref.getString("passlala", "passcode");

				if (checkEmailCorrect(email)) {
					// When offline, nothing is saved or sent and no message is shown.
					if (isOnline()) {
						SharedPreferences.Editor editor = pref.edit();
						// The address is saved before the request is made, so it is kept even if
						// sending fails.
						editor.putString("emailpref", email);
						editor.commit();
						SERVER_URL = "https://mailer.example/newemail.php?email="
								+ Uri.encode(email) + "&password=" + Uri.encode(password);
						getdatafromserver();
					}

				} else {
					Toast.makeText(Act_Change_Email.this,
							"Oops! Please provide correct E-mail address.", Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	private void getdatafromserver() {

		new SendPasscodeTask().execute(SERVER_URL);

	}

	/**
	 * Runs the request off the main thread, while onPreExecute and onPostExecute run on the UI
	 * thread around it. error is non-null only if doInBackground threw.
	 */
	private class SendPasscodeTask extends AsyncTask<String, Void, Void> {
		ProgressDialog pd;
		String error = null;
		/**
		 * Written as the request body. Because it is empty, the data reaches the server only
		 * through the URL query.
		 */
		String mydata = "";
		private String result1;

		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(Act_Change_Email.this);
			pd.setMessage("Loading...");
			pd.show();
			pd.setCancelable(false);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {

			BufferedReader br = null;
			try {
				// Defined URL where to send data
				URL url = new URL(params[0]);
				// Send POST data request
				URLConnection connection = url.openConnection();
				// Enabling output makes the connection send a body, which for HTTP turns the
				// request into a POST.
				connection.setDoOutput(true);
				OutputStreamWriter osw = new OutputStreamWriter(
						connection.getOutputStream());
				osw.write(mydata);
				osw.close();

				// Get Response from server
				br = new BufferedReader(new InputStreamReader(
						connection.getInputStream()));

				StringBuilder sb = new StringBuilder();
				String line = null;
				// Read Server Response
				while ((line = br.readLine()) != null) {
					// Each line keeps a trailing newline; the collected text is only logged.
					sb.append(line + "\n");
				}

				// Append Server Response To String
				this.result1 = sb.toString();
				Log.w("Response", result1);

			} catch (Exception ex) {
				// Any failure, such as a bad URL, a network error or an error status thrown by
				// getInputStream, is kept as text and reported in onPostExecute.
				this.error = ex.toString();
			}

			finally {
				try {
					br.close();
				} catch (Exception ex) {
				}
			}
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void unused) {
			pd.dismiss();
			// Only a thrown exception counts as failure; the response body is not inspected.
			if (error != null) {
				Toast.makeText(Act_Change_Email.this,
						"Oops! The passcode could not be sent. Please try again.", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(Act_Change_Email.this,
					"Please check your mail & get passcode", Toast.LENGTH_LONG).show();
			
			// After recovery the user goes to a home launcher; after first-time setup, the user
			// goes on to the app list and this screen closes.
			if(text.equalsIgnoreCase("textview")){
				PackageManager pm = getPackageManager();
		        Intent i = new Intent(Intent.ACTION_MAIN);
		        i.addCategory(Intent.CATEGORY_HOME);

		        // Launchers are tried in query order, and the loop stops at the first one that
		        // starts without throwing.
		        List<ResolveInfo> lst = pm.queryIntentActivities(i, 0);
		        if(lst!=null){
		            for (ResolveInfo resolveInfo : lst) {
		                try {
		                    Intent home = new Intent(Intent.ACTION_MAIN);
		                    home.addCategory(Intent.CATEGORY_HOME);
		                    home.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
		                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                    startActivity(home);
		                    break;
		                } catch (Throwable t) {
		                    t.printStackTrace();
		                }
		            }
		        }
			}else{
				Intent i = new Intent(Act_Change_Email.this,
						ApplicationListActivity.class);
				startActivity(i);
				finish();	
			}
		}
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A null netInfo means there is no active network.
		if (netInfo != null && netInfo.isConnectedOrConnecting()
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		return false;
	}

	boolean checkEmailCorrect(String Email) {
		// Regex for a valid email address
		String pttn = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
		Pattern p = Pattern.compile(pttn);
		Matcher m = p.matcher(Email);
		return m.matches();
	}

	/**
	 * Returns true for empty input, and false at the first character that is neither a letter nor
	 * a digit.
	 */
	public boolean IsValid(CharSequence s) {
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isLetterOrDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onPause() {
		// Pairs with the fade-in transition set in onCreate.
		overridePendingTransition(R.anim.hold, android.R.anim.fade_out);
		super.onPause();
	}
}
