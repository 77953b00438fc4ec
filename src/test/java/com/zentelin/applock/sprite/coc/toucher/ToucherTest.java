/*
 * Drives the floating toucher service, SimpleWindow, through Robolectric and checks which views it
 * keeps in the WindowManager. The tests set up the device first (wifi, camera, connectivity), then
 * deliver a StandOut show intent and tap through the icon window and its panel. Robolectric only
 * records startService calls, so show requests reach the service either through
 * deliverStartedServices or through a direct startCommand. windows() is the single view of what is
 * on screen, and it relies on the icon window being listed before the panel.
 */
package com.zentelin.applock.sprite.coc.toucher;

import static com.zentelin.applock.sprite.coc.Helpers.assertDrawable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.WindowManager;

import com.zentelin.applock.sprite.coc.Act_Settings;
import com.zentelin.applock.sprite.coc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.ui.Window;

@RunWith(RobolectricTestRunner.class)
public class ToucherTest {
	private Application app;
	/**
	 * Created in setUp but not started, so no window exists until a show intent reaches
	 * startCommand; the same controller is reused across the show, close and show steps of a test.
	 */
	private ServiceController<SimpleWindow> toucher;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// create() runs only onCreate, so the service holds no windows yet.
		toucher = Robolectric.buildService(SimpleWindow.class).create();
	}

	/** The toucher's windows among all that the WindowManager holds, and its panel if open. */
	private List<View> windows() {
		List<View> windows = new ArrayList<View>();
		for (View view : ((ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class))).getViews()) {
			// StandOut frames are Window instances; the panel is told apart by its R.id.pop id, so
			// any other overlay the WindowManager holds is left out.
			if (view instanceof Window || view.getId() == R.id.pop) {
				windows.add(view);
			}
		}
		return windows;
	}

	/** Hands the service intents the app started on to the toucher service. */
	private void deliverStartedServices() {
		Intent intent;
		// Drains the queue of recorded startService intents; intents for other services are
		// dropped, not delivered.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(SimpleWindow.class.getName())) {
				// Flags 0 and start id 1; the stub's onStartCommand uses neither.
				toucher.withIntent(intent).startCommand(0, 1);
			}
		}
	}

	@Test
	public void settingsSwitchTakesTheToucherDownAndBringsItBack() {
		StandOutWindow.show(app, SimpleWindow.class, StandOutWindow.DEFAULT_ID);
		// show() only queued the intent; delivering it runs showWindow, which adds the single icon
		// window.
		deliverStartedServices();
		assertEquals(1, windows().size());
		assertNotNull(windows().get(0).findViewById(R.id.icon));

		Act_Settings settings = Robolectric.setupActivity(Act_Settings.class);
		settings.findViewById(R.id.btn_toucher).performClick();
		// The settings tap queues a close intent; once it is delivered, the last window is removed
		// and onStartCommand calls stopSelf because windows.size() is 0.
		deliverStartedServices();
		assertEquals("distoucher", settings.getSharedPreferences("MyPref", 0).getString("toucher", null));
		assertTrue(windows().isEmpty());
		assertTrue(shadowOf(toucher.get()).isStoppedBySelf());

		settings.findViewById(R.id.btn_toucher).performClick();
		// The service's window map is empty after the close, so the show intent that the second
		// tap queues builds a fresh window.
		deliverStartedServices();
		assertEquals(1, windows().size());
	}

	@Test
	public void iconOpensThePanelAndWifiTapFlipsWifi() {
		// Bypasses the startService queue and hands the show intent (id 0) straight to the
		// service.
		toucher.withIntent(StandOutWindow.getShowIntent(app, SimpleWindow.class, 0)).startCommand(0, 1);
		WifiManager wifi = app.getSystemService(WifiManager.class);
		// Wifi is turned off before the panel opens, so the panel has to show the off drawable
		// when it is built.
		wifi.setWifiEnabled(false);
		windows().get(0).findViewById(R.id.icon).performClick();
		// The icon tap adds the panel as a second view; get(1) below takes it as the panel.
		assertEquals(2, windows().size());
		View panel = windows().get(1);
		View btnwifi = panel.findViewById(R.id.btnwifi);
		assertDrawable(R.drawable.wifi_off, btnwifi.getBackground());

		panel.findViewById(R.id.btnfav).performClick();
		btnwifi.performClick();
		assertTrue(wifi.isWifiEnabled());
		assertDrawable(R.drawable.wifi_on, btnwifi.getBackground());
	}

	@Test
	public void lockWithoutAdminRightsAsksForThem() {
		toucher.withIntent(StandOutWindow.getShowIntent(app, SimpleWindow.class, 0)).startCommand(0, 1);
		windows().get(0).findViewById(R.id.icon).performClick();
		windows().get(1).findViewById(R.id.btnlock).performClick();
		// Tapping lock without admin rights closes the panel, leaving only the icon window.
		assertEquals(1, windows().size());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(DeviceAdminRequestActivity.class.getName(), started.getComponent().getClassName());

		// create() alone is enough: the request activity starts the add-admin intent and finishes
		// during onCreate.
		DeviceAdminRequestActivity request = Robolectric.buildActivity(DeviceAdminRequestActivity.class, started).create().get();
		Intent ask = shadowOf(request).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
		assertEquals(new ComponentName(app, DemoDeviceAdminReceiver.class),
				ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		assertTrue(request.isFinishing());
	}

	/** The panel's flashlight: the camera is held while the torch is lit, and given back otherwise. */
	@Test
	public void flashlightHoldsTheCameraOnlyWhileTheTorchIsLit() {
		// Gives the shadow camera's parameters a flash mode, which the test expects the service to
		// see when it opens the camera itself.
		Camera.open().getParameters().setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		toucher.withIntent(StandOutWindow.getShowIntent(app, SimpleWindow.class, 0)).startCommand(0, 1);
		windows().get(0).findViewById(R.id.icon).performClick();
		// The service's private camera field, read by reflection: null means the panel being open
		// does not hold the camera.
		assertNull(ReflectionHelpers.getField(toucher.get(), "camera"));
		View btnflashlight = windows().get(1).findViewById(R.id.btnflashlight);
		assertDrawable(R.drawable.flashlight_off, btnflashlight.getBackground());

		btnflashlight.performClick();
		Camera camera = ReflectionHelpers.getField(toucher.get(), "camera");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());
		assertDrawable(R.drawable.flashlight_on, btnflashlight.getBackground());

		// The second tap must stop the preview and release the camera as well as clearing the
		// field.
		btnflashlight.performClick();
		assertFalse(shadowOf(camera).isPreviewing());
		assertTrue(shadowOf(camera).isReleased());
		assertNull(ReflectionHelpers.getField(toucher.get(), "camera"));
	}

	/** A device with no mobile radio and a camera with no flash: the panel opens with both off. */
	@Test
	public void panelOpensWithoutMobileRadioOrFlash() {
		// A null mobile NetworkInfo stands for a device with no mobile radio.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// With no flash-mode parameter the camera reports no flash, so the tap at the end must
		// leave the flashlight drawable off.
		Camera.open().getParameters().remove("flash-mode");
		toucher.withIntent(StandOutWindow.getShowIntent(app, SimpleWindow.class, 0)).startCommand(0, 1);
		windows().get(0).findViewById(R.id.icon).performClick();
		View panel = windows().get(1);
		assertDrawable(R.drawable.mobile_network_off, panel.findViewById(R.id.btnapn).getBackground());
		assertDrawable(R.drawable.flashlight_off, panel.findViewById(R.id.btnflashlight).getBackground());
		panel.findViewById(R.id.btnflashlight).performClick();
		assertDrawable(R.drawable.flashlight_off, panel.findViewById(R.id.btnflashlight).getBackground());
	}
}
