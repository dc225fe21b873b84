// Stand-in for Fast Android Networking's Priority (not served by any registry): the order in
// which queued requests of this stand-in are started.
package com.androidnetworking.common;

public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
