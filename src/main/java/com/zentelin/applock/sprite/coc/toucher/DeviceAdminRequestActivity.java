/*
 * Asks the user to grant device-admin rights to the DemoDeviceAdminReceiver component, which the
 * floating panel's lock button needs before it can lock the screen. It starts the system
 * activation prompt with an explanation text, then finishes at once, leaving only the prompt on
 * screen.
 */
package com.zentelin.applock.sprite.coc.toucher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zentelin.applock.sprite.coc.R;

public class DeviceAdminRequestActivity extends Activity {

	

    final static int ACTIVATION_REQUEST = 47; // identifies our request id
    DevicePolicyManager devicePolicyManager;
    ComponentName demoDeviceAdmin;

    final static String TAG = "DevicePolicyDemoActivity";

    @SuppressLint({ "InlinedApi", "ServiceCast" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup);
        

        devicePolicyManager = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
        demoDeviceAdmin = new ComponentName(this, DemoDeviceAdminReceiver.class);

        // Ask the user to activate this app as a device administrator
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, demoDeviceAdmin);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Your boss told you to do this");

        // finish() runs right after the prompt starts, so no result for ACTIVATION_REQUEST is
        // handled by this activity.
        startActivityForResult(intent, ACTIVATION_REQUEST);
        finish();
    }
}
