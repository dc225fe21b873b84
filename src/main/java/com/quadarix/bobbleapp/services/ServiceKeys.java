package com.quadarix.bobbleapp.services;

/** Source names the keyboard's content tabs report in their events. */
public final class ServiceKeys {
    public static final String GIF_TAB_SOURCE = "gif_tab";

    private ServiceKeys() {
    }
}
