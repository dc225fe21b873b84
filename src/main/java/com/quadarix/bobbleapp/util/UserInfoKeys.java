package com.quadarix.bobbleapp.util;

public final class UserInfoKeys {

    public static String deviceIdKey = "deviceId";
    public static String deviceTypeKey = "deviceType";
    public static String appVersionKey = "appVersion";
    public static String sdkVersionKey = "sdkVersion";
    public static String nameKey = "name";
    public static String genderKey = "gender";
    public static String birthdayKey = "birthday";
    public static String profileImageKey = "profileImage";
    /**
     * One below Long.MAX_VALUE, which is 9223372036854775806.
     */
    public static long maxTimestamp = Long.MAX_VALUE - 1;

}
