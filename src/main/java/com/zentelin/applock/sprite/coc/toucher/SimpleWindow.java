/*
 * Runs a small draggable floating window, hosted by the StandOut library, whose icon opens a
 * full-screen overlay panel of quick controls. Each icon tap inflates a fresh popup, sets each
 * toggle's icon and text colour from the current system state (mobile data, Wi-Fi, Bluetooth,
 * ringer, flash, auto-rotate, brightness), wires every button, and only then adds the popup to the
 * window manager. Most toggle handlers read the live state again on each tap, change it and
 * repaint their own button. Launcher-style buttons remove the popup, start an activity and restore
 * the small toucher background. The next brightness step lives in a field, so it persists between
 * taps and between popups; the camera handle is kept in a field only while the torch is lit.
 */
package com.zentelin.applock.sprite.coc.toucher;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentelin.applock.sprite.coc.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public class SimpleWindow extends StandOutWindow
{
	public static Boolean favorites = false;
	/**
	 * Target mobile-data state chosen by the last btnapn tap, written just before the reflective
	 * call that applies it.
	 */
	private Boolean mobiledata = false;
	boolean flag = false;
	/**
	 * Opened when a popup is built or the flash is tapped, and kept only while the torch is lit, so
	 * Camera.open runs only while this is null.
	 */
	private Camera camera;
	final static int ACTIVATION_REQUEST = 47;
	ComponentName demoDeviceAdmin;
	DevicePolicyManager devicePolicyManager;
	/**
	 * Next brightness level a btnairplane tap will write; once a popup is built it is always 1,
	 * 127 or 255.
	 */
	private int screen_brightness;
	@Override
	public String getAppName()
	{
		return "Toucher is";
	}

	@Override
	public int getAppIcon()
	{
		return R.drawable.appicontoucher;
	}

	@Override
	public Intent getHiddenNotificationIntent(int id)
	{
		// Tapping the hidden-window notification sends a show intent for the same id, which brings
		// the window back.
		return StandOutWindow.getShowIntent(this, getClass(), id);
	}

	/**
	 * Inflates R.layout.simple into the frame StandOut supplies for this id. Only the icon gets a
	 * listener, and all popup logic lives inside it, so everything below runs again on a new popup
	 * at each icon tap.
	 */
	@SuppressLint("InlinedApi")
	@Override
	public void createAndAttachView(final int id, FrameLayout frame)
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.simple, frame, true);
		ImageView icon = view.findViewById(R.id.icon);
		final LinearLayout toucher = view.findViewById(R.id.toucher);
		icon.setOnClickListener(new OnClickListener() {			
			@SuppressLint("NewApi")
			public void onClick(View v) 
			{
				// Switches the toucher to its transparent background while the popup is open; each
				// handler that closes the popup sets smalltoucher back.
				toucher.setBackgroundResource(R.drawable.trans);
				final WindowManager windowManager  = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				
				// Full-screen TYPE_SYSTEM_ALERT overlay that is translucent and not focusable, so
				// it draws above other apps; this window type needs the system-alert-window
				// permission.
				WindowManager.LayoutParams p = new WindowManager.LayoutParams(
		                WindowManager.LayoutParams.MATCH_PARENT,
		                WindowManager.LayoutParams.MATCH_PARENT,
		                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
		                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
	            p.gravity = Gravity.CENTER;
	            
	            LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
	                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);					
		        // Inflated with no parent because the window manager, not a view tree, owns it;
		        // each closing handler passes this same popupView to removeView.
		        final View popupView = layoutInflater.inflate(R.layout.popup, null);
		        LinearLayout pop = popupView.findViewById(R.id.pop);
		        final LinearLayout lin_toch = popupView.findViewById(R.id.lin_toch);
		        final LinearLayout lin_home = popupView.findViewById(R.id.lin_home);
		        
		        
		        Button btnlock = popupView.findViewById(R.id.btnlock);
		        Button btnfav = popupView.findViewById(R.id.btnfav);
		        Button btnrateus = popupView.findViewById(R.id.btnrateus);
		        Button btnhome = popupView.findViewById(R.id.btnhome);
		        
		        final Button btnairplane = popupView.findViewById(R.id.btnairplane);
		        final Button btnorientation = popupView.findViewById(R.id.btnorientation);
		        final Button btnflashlight = popupView.findViewById(R.id.btnflashlight);
		        final Button btnringer = popupView.findViewById(R.id.btnringer);
		       
		        Button btnback = popupView.findViewById(R.id.btnback);
		        
		        final Button btnbluetooth = popupView.findViewById(R.id.btnbluetooth);
		        final Button btngps = popupView.findViewById(R.id.btngps);
		        final Button btnwifi = popupView.findViewById(R.id.btnwifi);
		        final Button btnapn = popupView.findViewById(R.id.btnapn);
		        
		        final TextView txtairplane = popupView.findViewById(R.id.txtairplane);
		        final TextView txtorientation = popupView.findViewById(R.id.txtorientation);
		        final TextView txtflashlight = popupView.findViewById(R.id.txtflashlight);
		        final TextView txtringer = popupView.findViewById(R.id.txtringer);
		        final TextView txtbluetooth = popupView.findViewById(R.id.txtbluetooth);
		        final TextView txtwifi = popupView.findViewById(R.id.txtwifi);
		        final TextView txtapn = popupView.findViewById(R.id.txtapn);
		        
		        
		        // Registering empty listeners makes these panes clickable, so they consume the
		        // taps that land on them.
		        lin_toch.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) 
					{
						
					}
				});
		        lin_home.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) 
					{
						
					}
				});
		        
		        final ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo.State state = mobile == null ? NetworkInfo.State.UNKNOWN : mobile.getState();
				
				// NetworkInfo.State names are upper case, such as CONNECTED, so the
				// case-insensitive compare matches only the connected state; CONNECTING,
				// DISCONNECTED or no mobile radio at all (UNKNOWN) draw the off icon.
				if(state.name().equalsIgnoreCase("connected"))
				{
					btnapn.setBackgroundResource(R.drawable.mobile_network_on);
					txtapn.setTextColor(Color.WHITE);
				}
				else
				{
					btnapn.setBackgroundResource(R.drawable.mobile_network_off);
					txtapn.setTextColor(Color.DKGRAY);
				}
				btnapn.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						// State is read again on the tap rather than reused from the outer check,
						// so changes made since the popup opened are respected. The icon is
						// flipped first and the opposite state stored in mobiledata.
						ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
						NetworkInfo.State state = mobile == null ? NetworkInfo.State.UNKNOWN : mobile.getState();
						
						if(state.name().equalsIgnoreCase("connected"))
						{
							mobiledata = false;
							btnapn.setBackgroundResource(R.drawable.mobile_network_off);
							txtapn.setTextColor(Color.DKGRAY);
						}
						else
						{
							mobiledata = true;
							btnapn.setBackgroundResource(R.drawable.mobile_network_on);
							txtapn.setTextColor(Color.WHITE);
						}
						// Lookup failures from setMobileDataEnabled arrive here and are printed;
						// the icon was already repainted above whatever the outcome.
						try {
							setMobileDataEnabled(SimpleWindow.this, mobiledata);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						} catch (NoSuchFieldException e) {
							e.printStackTrace();
						}
					}
					// Toggles mobile data through the hidden setMobileDataEnabled method of the connectivity service
					private void setMobileDataEnabled(Context context, boolean enabled) throws 
		            IllegalAccessException, IllegalArgumentException, ClassNotFoundException, 
		            NoSuchMethodException, NoSuchFieldException
					{
						
						// Reads the private mService field of the ConnectivityManager instance,
						// then looks up setMobileDataEnabled(boolean) on that object's runtime
						// class. setAccessible lets both private members be used, and
						// getDeclaredMethod finds only methods declared on that exact class, not
						// inherited ones.
						final ConnectivityManager conman = ( ConnectivityManager ) context.getSystemService( Context.CONNECTIVITY_SERVICE );
						final Class conmanClass = Class.forName( conman.getClass().getName() );
						final Field iConnectivityManagerField = conmanClass.getDeclaredField( "mService" );
						iConnectivityManagerField.setAccessible( true );
						final Object iConnectivityManager = iConnectivityManagerField.get( conman );
						final Class iConnectivityManagerClass = Class.forName( iConnectivityManager.getClass().getName() );
						final Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod( "setMobileDataEnabled", Boolean.TYPE );
						setMobileDataEnabledMethod.setAccessible( true );
						// Errors from the invoke itself, including an exception thrown inside the
						// target and wrapped as InvocationTargetException, are caught and printed
						// here instead of reaching the caller.
						try {
							setMobileDataEnabledMethod.invoke( iConnectivityManager, enabled );
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
				});
		        btnback.setOnClickListener(new OnClickListener() 
		        {			
					@Override
					public void onClick(View v) 
					{
						// Back returns from the lin_toch pane to lin_home; btnfav does the
						// reverse.
						lin_toch.setVisibility(View.GONE);
						lin_home.setVisibility(View.VISIBLE);
					}
				});
		        final WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
				if (wifiManager.isWifiEnabled()) 
				{
					btnwifi.setBackgroundResource(R.drawable.wifi_on);
					txtwifi.setTextColor(Color.WHITE);
				}
				else
				{
					btnwifi.setBackgroundResource(R.drawable.wifi_off);
					txtwifi.setTextColor(Color.DKGRAY);
				}
		        btnwifi.setOnClickListener(new OnClickListener() 
				{			
					@Override
					public void onClick(View v) 
					{
						// Wi-Fi state is checked afresh on each tap. The icon is repainted from
						// the requested state, and setWifiEnabled's return value is not checked.
						if (wifiManager.isWifiEnabled()) 
						{
							wifiManager.setWifiEnabled(false);
							btnwifi.setBackgroundResource(R.drawable.wifi_off);
							txtwifi.setTextColor(Color.DKGRAY);
						}
						else
						{
							wifiManager.setWifiEnabled(true);
							btnwifi.setBackgroundResource(R.drawable.wifi_on);
							txtwifi.setTextColor(Color.WHITE);
						}
					}
				});
		        btngps.setOnClickListener(new OnClickListener() 
				{			
					@Override
					public void onClick(View v) 
					{
						// GPS is not switched here. The popup is removed and the location settings
						// screen opened, and FLAG_ACTIVITY_NEW_TASK is required because
						// startActivity is called from a service context.
						windowManager.removeView(popupView);
						Intent intent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);					
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						toucher.setBackgroundResource(R.drawable.smalltoucher);
					}
				});
		        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

				// getDefaultAdapter returns null on devices without Bluetooth; in that case the
				// button keeps its layout default look and its tap does nothing.
				if (mBluetoothAdapter != null) 
				{
				    if (mBluetoothAdapter.isEnabled()) 
				    {
				      	btnbluetooth.setBackgroundResource(R.drawable.bluetooth_on);
						txtbluetooth.setTextColor(Color.WHITE);
				    }
				    else
				    {
				    	btnbluetooth.setBackgroundResource(R.drawable.bluetooth_off);
						txtbluetooth.setTextColor(Color.DKGRAY);
				    }
				}
				btnbluetooth.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) 
					{
						BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

						if (mBluetoothAdapter != null) 
						{
						    if (!mBluetoothAdapter.isEnabled()) 
						    {
						    	// enable and disable only start an asynchronous change, so the
						    	// icon shows the requested state before the adapter finishes
						    	// switching.
						    	mBluetoothAdapter.enable(); 
						    	btnbluetooth.setBackgroundResource(R.drawable.bluetooth_on);
								txtbluetooth.setTextColor(Color.WHITE);
						    }
						    else
						    {
						        mBluetoothAdapter.disable();
						        btnbluetooth.setBackgroundResource(R.drawable.bluetooth_off);
						        txtbluetooth.setTextColor(Color.DKGRAY);
						    }
						}
					}
				});
		        final AudioManager am = (AudioManager) SimpleWindow.this.getSystemService(Context.AUDIO_SERVICE);
		        // Labels and icons follow the current ringer mode; any other value leaves the
		        // layout defaults.
		        switch (am.getRingerMode()) {
		        case AudioManager.RINGER_MODE_NORMAL:
		        	txtringer.setText("Normal");
		        	btnringer.setBackgroundResource(R.drawable.ic_ringer_normal);
		            break;
		        case AudioManager.RINGER_MODE_SILENT:
		        	txtringer.setText("Silent");
		        	btnringer.setBackgroundResource(R.drawable.ic_ringer_silent);
		            break;
		        case AudioManager.RINGER_MODE_VIBRATE:
		        	txtringer.setText("Vibrate");
		        	btnringer.setBackgroundResource(R.drawable.ic_ringer_vibration);
		            break;
		        }
		        btnringer.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) 
					{int ringermode = 0;
		        	switch (am.getRingerMode()) {
		            case AudioManager.RINGER_MODE_NORMAL:
		                ringermode = AudioManager.RINGER_MODE_NORMAL;
		                break;
		            case AudioManager.RINGER_MODE_SILENT:
		                ringermode = AudioManager.RINGER_MODE_SILENT;
		                break;
		            case AudioManager.RINGER_MODE_VIBRATE:
		                ringermode = AudioManager.RINGER_MODE_VIBRATE;
		                break;
		            }

		            if (ringermode == AudioManager.RINGER_MODE_VIBRATE) {
		                am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		                txtringer.setText("Silent");
		                btnringer.setBackgroundResource(R.drawable.ic_ringer_silent);
		            } else if (ringermode == AudioManager.RINGER_MODE_NORMAL) {
		                am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		                txtringer.setText("Vibrate");
		                btnringer.setBackgroundResource(R.drawable.ic_ringer_vibration);
		            } else if (ringermode == AudioManager.RINGER_MODE_SILENT) {
		                am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		                txtringer.setText("Normal");
		                btnringer.setBackgroundResource(R.drawable.ic_ringer_normal);
		            }}
				});
                // With no camera to hand the flash is drawn as off. Unless the torch is lit, the
                // handle is given back once the flash mode is read.
                openCamera();

                // Initiate Flashlight
                // Flash mode strings are lower case, such as off or torch; any mode other than
                // off, including auto, is drawn as on. A camera without a flash has no mode.
                String fm = camera == null ? null : camera.getParameters().getFlashMode();
                if(fm == null || fm.equalsIgnoreCase("off"))
                {
                	btnflashlight.setBackgroundResource(R.drawable.flashlight_off);
                	txtflashlight.setTextColor(Color.DKGRAY);
                }
                else
                {
                	btnflashlight.setBackgroundResource(R.drawable.flashlight_on);
                	txtflashlight.setTextColor(Color.WHITE);
                }
                if (!Camera.Parameters.FLASH_MODE_TORCH.equals(fm))
                {
                    releaseCamera();
                }
		        btnflashlight.setOnClickListener(new OnClickListener() 
				{			
					@Override
					public void onClick(View v) 
					{
						openCamera();
						// With no camera to hand, or no flash on it, there is nothing to switch.
						final Camera.Parameters paras = camera == null ? null : camera.getParameters();
						if (paras == null || paras.getFlashMode() == null)
						{
							return;
						}
						// startPreview follows setting torch mode, and stopPreview follows setting
						// it off, after which the handle is released.
						if(paras.getFlashMode().equalsIgnoreCase("off"))
						{
							paras.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	                        camera.setParameters(paras);
	                        camera.startPreview();
	                        btnflashlight.setBackgroundResource(R.drawable.flashlight_on);
	                    	txtflashlight.setTextColor(Color.WHITE);
						}
						else
						{
							paras.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	                        camera.setParameters(paras);
	                        camera.stopPreview();
	                        releaseCamera();
	                        btnflashlight.setBackgroundResource(R.drawable.flashlight_off);
	                    	txtflashlight.setTextColor(Color.DKGRAY);
						}
					}
				});
		        
                // ACCELEROMETER_ROTATION is 1 when auto-rotate is on, and a missing value defaults
                // to 0, which is drawn as off. Writing it requires the WRITE_SETTINGS permission.
                if(android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0)==1)                      
	            {
                	btnorientation.setBackgroundResource(R.drawable.auto_orientation_on);
                	txtorientation.setTextColor(Color.WHITE);
	            }
	            else
	            {
	            	txtorientation.setTextColor(Color.DKGRAY);
	            	btnorientation.setBackgroundResource(R.drawable.auto_orientation_off);
	            }
	            btnorientation.setOnClickListener(new OnClickListener() 
				{			
					@Override
					public void onClick(View v) 
					{
						 // Reads the value afresh on each tap and writes the opposite, 1 to 0 or 0
						 // to 1.
						 if(android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0)==1)                      
				            {
				                android.provider.Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
				                txtorientation.setTextColor(Color.DKGRAY);
				                btnorientation.setBackgroundResource(R.drawable.auto_orientation_off);
				            }
				            else
				            {
				            	android.provider.Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
				            	btnorientation.setBackgroundResource(R.drawable.auto_orientation_on);
	                        	txtorientation.setTextColor(Color.WHITE);
				            }
					}
				});
	            
	            // If SCREEN_BRIGHTNESS cannot be read, the value stays 0 and takes the else branch
	            // below.
	            int curBrightnessValue = 0;

	    		try {
	    			curBrightnessValue = android.provider.Settings.System.getInt(
	    					getContentResolver(),
	    					android.provider.Settings.System.SCREEN_BRIGHTNESS);
	    		} 
	    		catch (SettingNotFoundException e) 
	    		{
	    			e.printStackTrace();
	    		}
	    		// screen_brightness holds the level applied on the next tap; the icon shows that level
	    		screen_brightness = curBrightnessValue;
				// Maps the current level onto the three-step cycle 1, 127, 255. Exact matches pick
				// the following step; any other level, say 80, shows brith2 and queues 255.
				if(screen_brightness == 1)
				{
					btnairplane.setBackgroundResource(R.drawable.brith1);
					screen_brightness = 127;
				}
				else if(screen_brightness == 127)
				{
					btnairplane.setBackgroundResource(R.drawable.brith2);
					screen_brightness = 255;
				}
				else if(screen_brightness == 255)
				{
					screen_brightness = 1;
					btnairplane.setBackgroundResource(R.drawable.brith3);
				}
				else
				{
					btnairplane.setBackgroundResource(R.drawable.brith2);
					screen_brightness = 255;
				}
	    		btnairplane.setOnClickListener(new OnClickListener() 
				{			
					@Override
					public void onClick(View v) 
					{
						// Writes the queued level first, then advances it with the same mapping:
						// after 255 is written the icon becomes brith3 and 1 is queued, then 127,
						// then 255 again. Only these three values reach SCREEN_BRIGHTNESS from
						// here, all inside its 0 to 255 range.
						android.provider.Settings.System.putInt(
								getContentResolver(),
								android.provider.Settings.System.SCREEN_BRIGHTNESS, screen_brightness);
						if(screen_brightness == 1)
						{
							
							btnairplane.setBackgroundResource(R.drawable.brith1);
							screen_brightness = 127;
						}
						else if(screen_brightness == 127)
						{
							btnairplane.setBackgroundResource(R.drawable.brith2);
							screen_brightness = 255;
						}
						else if(screen_brightness == 255)
						{
							screen_brightness = 1;
							btnairplane.setBackgroundResource(R.drawable.brith3);
						}
						else
						{
							btnairplane.setBackgroundResource(R.drawable.brith2);
							screen_brightness = 255;
						}
						
					}
				});
                
                btnfav.setOnClickListener(new OnClickListener() 
		        {			
					@Override
					public void onClick(View v) 
					{
						// Swaps the lin_home pane for the lin_toch pane inside the same popup.
						lin_home.setVisibility(View.GONE);
						lin_toch.setVisibility(View.VISIBLE);
					}
				});
                btnhome.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) 
					{
						windowManager.removeView(popupView);
						// Asks the package manager for every activity that handles the home intent
						// and starts the first one that launches without throwing; break stops
						// after a success. With an empty list, nothing is launched, but the popup
						// is still closed.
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
						toucher.setBackgroundResource(R.drawable.smalltoucher);
					}
				});
                btnrateus.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						windowManager.removeView(popupView);
						// Removes the popup and opens the system settings screen in a new task.
						Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);					
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						toucher.setBackgroundResource(R.drawable.smalltoucher);
					}
				});
                pop.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) 
					{
						// A tap on pop closes the popup and restores the toucher, with no other
						// action.
						windowManager.removeView(popupView);
						toucher.setBackgroundResource(R.drawable.smalltoucher);
					}
				});
                // lockNow works only after the DemoDeviceAdminReceiver component is an active
                // device administrator, which is checked on every lock tap.
                devicePolicyManager = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
		        demoDeviceAdmin = new ComponentName(SimpleWindow.this, DemoDeviceAdminReceiver.class);
                btnlock.setOnClickListener(new OnClickListener() {
			
			@SuppressLint("ServiceCast")
			@Override
			public void onClick(View v) 
			{
				
				// Without admin rights, the popup closes and DeviceAdminRequestActivity asks for them,
				// so locking needs a later tap once they are granted. With rights, lockNow locks the
				// screen at once.
				if (!devicePolicyManager.isAdminActive(demoDeviceAdmin)) 
				{	
					windowManager.removeView(popupView);
					Intent i = new Intent(SimpleWindow.this, DeviceAdminRequestActivity.class);										
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					toucher.setBackgroundResource(R.drawable.smalltoucher);
				}
				else
				{
					devicePolicyManager.lockNow();
					windowManager.removeView(popupView);
					toucher.setBackgroundResource(R.drawable.smalltoucher);
				}
			}
		});
		        // Added last, so every listener and icon state is already set when the overlay
		        // appears.
		        windowManager.addView(popupView,p);
			}
		});
	}
	/**
	 * Opens the camera unless it is held already; Camera.open returns null when there is none and
	 * throws when another client holds it, and then the field stays null.
	 */
	private void openCamera()
	{
		if (camera == null)
		{
			try {
				camera = Camera.open();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
	/** Gives the camera handle back, if one is held, so other apps can use the camera. */
	private void releaseCamera()
	{
		if (camera != null)
		{
			camera.release();
			camera = null;
		}
	}
	/** A torch still lit when the toucher goes gives its camera handle back with the service. */
	@Override
	public void onDestroy()
	{
		releaseCamera();
		super.onDestroy();
	}
	 @Override
	 public StandOutLayoutParams getParams(int id, Window window) 
	 {
	   // Floating window is 150 by 150 pixels, placed at x 0, y 0.
	   return new StandOutLayoutParams(id, 150, 150,0, 0);
	 }

	 @Override  
     public int getFlags(int id) 
	 {  
        // Adds three flags to the defaults: the window can be dragged by its body, never takes
        // focus so other apps keep key input, and is raised when tapped.
        return super.getFlags(id)           
           |StandOutFlags.FLAG_BODY_MOVE_ENABLE | StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE |StandOutFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP ;  
     }
	@Override
	 public String getPersistentNotificationMessage(int id) {
	  return "Click to close the Toucher";
	 }

	@Override
	 public Intent getPersistentNotificationIntent(int id) {
	  // Tapping the persistent notification sends a close intent for this window id.
	  return StandOutWindow.getCloseIntent(this, SimpleWindow.class, id);
	 }
	/**
	 * Flips AIRPLANE_MODE_ON, broadcasts the change and returns the state from before the flip: if
	 * the setting is 0, it writes 1 and returns false.
	 */
	public Boolean airplane()
	{
		boolean isEnabled = Settings.System.getInt(getApplicationContext().getContentResolver(), 
	        Settings.System.AIRPLANE_MODE_ON, 0) == 1;
		Settings.System.putInt(getContentResolver(), 
		        Settings.System.AIRPLANE_MODE_ON, isEnabled ? 0 : 1);
		
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		sendBroadcast(intent);
		return isEnabled;
	}
    /**
     * Separate handle used only by turnOnFlashLight and turnOffFlashLight, distinct from the
     * camera field the popup uses.
     */
    Camera cam = null;
    /**
     * Opens a new camera and sets torch mode only when the device reports a flash; any exception
     * is printed and a toast shown.
     */
    public void turnOnFlashLight(){
        try {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                cam = Camera.open();
                Camera.Parameters p = cam.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                cam.setParameters(p);
                cam.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "Exception throws in turning on flashlight.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects cam from an earlier turnOnFlashLight; if cam is null, the resulting exception is
     * caught and the toast shown. Releasing and clearing cam lets a later turnOnFlashLight open it
     * again.
     */
    public void turnOffFlashLight(){
        try {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                cam.stopPreview();
                cam.release();
                cam = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "Exception throws in turning off flashlight.", Toast.LENGTH_SHORT).show();
        }
    }
}
