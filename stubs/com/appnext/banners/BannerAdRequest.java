// Plain stand-in for the Appnext ad SDK (ads are not rebuilt; no registry serves it): a banner request.
package com.appnext.banners;

public class BannerAdRequest {
}
