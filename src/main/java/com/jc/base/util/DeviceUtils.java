package com.jc.base.util;

import android.annotation.SuppressLint;
import android.provider.Settings;

import java.util.UUID;

public final class DeviceUtils {

    private static final String KEY_UDID = "device_udid";
    /** The one ANDROID_ID that many devices of an old release share. */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    private DeviceUtils() {
    }

    /**
     * A stable id of this device: its ANDROID_ID, else a random id made once and kept.
     */
    @SuppressLint("HardwareIds")
    public static String getUdid() {
        String androidId = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && !androidId.isEmpty() && !SHARED_ANDROID_ID.equals(androidId)) {
            return androidId;
        }
        SPUtils store = SPUtils.getDefault();
        String udid = store.sp.getString(KEY_UDID, null);
        if (udid == null) {
            udid = UUID.randomUUID().toString().replace("-", "");
            store.put(KEY_UDID, udid, true);
        }
        return udid;
    }
}
