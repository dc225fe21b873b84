/*
 * Banner kinds produced by BannerManager's identifier mapping; NONE covers unrecognised
 * identifiers.
 */
package com.quadarix.bobbleapp.banners;

public enum BannerType {
    BANNER_TYPE_CONTACT_PERMISSION,
    BANNER_TYPE_LOCATION_PERMISSION,
    BANNER_TYPE_HEAD_CREATION,
    BANNER_TYPE_THEME_CREATION,
    BANNER_TYPE_CLOUD_LOGIN,
    BANNER_TYPE_NONE

}
