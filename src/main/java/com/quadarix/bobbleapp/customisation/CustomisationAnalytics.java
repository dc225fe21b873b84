package com.quadarix.bobbleapp.customisation;

import com.quadarix.bobbleapp.topbar.IconType;

import java.util.HashMap;

/** How often each top-bar icon was moved during one customisation session. */
public class CustomisationAnalytics extends HashMap<IconType, Integer> {

    private static CustomisationAnalytics instance;

    public static synchronized CustomisationAnalytics getInstance() {
        if (instance == null) {
            instance = new CustomisationAnalytics();
        }
        return instance;
    }
}
