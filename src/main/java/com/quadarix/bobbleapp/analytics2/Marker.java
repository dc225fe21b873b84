/*
 * Empty class with no fields or methods; it carries no state or behavior.
 */
package com.quadarix.bobbleapp.analytics2;

public class Marker {
}
