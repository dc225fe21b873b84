// Stand-in for Fast Android Networking's ConnectionQuality (not served by any registry): the
// bandwidth class that AndroidNetworking works out from the transfers it has measured.
package com.androidnetworking.common;

public enum ConnectionQuality {
    POOR,
    MODERATE,
    GOOD,
    EXCELLENT,
    UNKNOWN
}
