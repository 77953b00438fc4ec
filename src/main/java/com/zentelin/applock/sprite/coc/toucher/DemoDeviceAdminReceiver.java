/*
 * The device-admin component the toucher's lock button needs; its policy (force-lock) is
 * res/xml/device_admin.xml.
 */
package com.zentelin.applock.sprite.coc.toucher;

import android.app.admin.DeviceAdminReceiver;

public class DemoDeviceAdminReceiver extends DeviceAdminReceiver {
}
