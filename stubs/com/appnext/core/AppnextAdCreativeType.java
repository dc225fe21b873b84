// Plain stand-in for the Appnext ad SDK (ads are not rebuilt; no registry serves it): the kind of
// creative an ad would have had.
package com.appnext.core;

public enum AppnextAdCreativeType {
    STATIC,
    VIDEO
}
