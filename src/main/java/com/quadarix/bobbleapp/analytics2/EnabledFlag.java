/*
 * Mutable holder for one public boolean flag that starts as true.
 */
package com.quadarix.bobbleapp.analytics2;

public class EnabledFlag {

    public boolean enabled = true;
}
