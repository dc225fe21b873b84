package com.quadarix.bobbleapp.util;

/**
 * Names of the device parameters sent with the app's requests.
 */
public class NetworkingConstants {
    public static final String DEVICE_ID = "deviceId";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String APP_VERSION = "appVersion";
    public static final String SDK_VERSION = "sdkVersion";
}
