package com.quadarix.bobbleapp.model;

/**
 * The settings block of a theme as the themes API sends it; the app carries it along with the
 * theme and reads none of it.
 */
public class Settings {
}
