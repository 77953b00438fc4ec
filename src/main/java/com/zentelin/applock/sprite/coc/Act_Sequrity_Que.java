/*
 * Recovery screen that shows the saved security question and compares the typed answer with the
 * saved one, ignoring case. On a match it opens Act_Change_Email in confirmation mode with the
 * "textview" extra, which resends the passcode to the saved address, and then finishes. Otherwise
 * it shows an error. Back goes to a home launcher.
 */
package com.zentelin.applock.sprite.coc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class Act_Sequrity_Que extends Activity {
	private SharedPreferences  pref;

	private Button btn_submit_color;
	private EditText edt_color;
	private TextView text_details;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sequrity_que);
		pref = getApplicationContext().getSharedPreferences("MyPref",
				MODE_PRIVATE);
		// "Sorry" is shown as the question when none has been saved.
		String que=pref.getString("que", "Sorry");
		// Declared final so the click listener can capture it.
		final
		String ans=pref.getString("ans", "Sorry");
		edt_color = findViewById(R.id.edt_color);
		btn_submit_color = findViewById(R.id.btn_submit_color);
		text_details = findViewById(R.id.text_details);
		text_details.setText(que);
		btn_submit_color.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String enter_ans=edt_color.getText().toString();
				if(enter_ans.length()==0){
				Toast.makeText(Act_Sequrity_Que.this, "Please enter your answer", Toast.LENGTH_LONG).show();	
				}else{
					// Case is ignored, so "Paris" matches "paris", but input is not trimmed, so a
					// trailing space makes the match fail.
					if(ans.equalsIgnoreCase(enter_ans)){
						Intent i = new Intent(Act_Sequrity_Que.this,
								Act_Change_Email.class);
						// This exact value switches Act_Change_Email to showing the saved address
						// read-only.
						i.putExtra("textview",
								"textview");
						startActivity(i);
						finish();	
					}else{
						Toast.makeText(Act_Sequrity_Que.this, "Oops! Please provide correct Answer", Toast.LENGTH_LONG).show();		
					}
					
				}
				
			}
		});
	}
	@Override
	public void onBackPressed() {
		// Tries home launchers in query order and stops at the first that starts; super then
		// finishes this screen.
		PackageManager pm = getPackageManager();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);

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
		super.onBackPressed();
	}
}
