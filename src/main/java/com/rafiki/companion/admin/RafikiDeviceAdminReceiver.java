package com.rafiki.companion.admin;

import android.app.admin.DeviceAdminReceiver;

public class RafikiDeviceAdminReceiver extends DeviceAdminReceiver {
}
