// Plain stand-in for the Appnext ad SDK (ads are not rebuilt; no registry serves it): banner sizes.
package com.appnext.banners;

public enum BannerSize {
    BANNER
}
