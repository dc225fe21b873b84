/*
 * Plain holder pairing a name with a size in a long.
 */
package com.quadarix.bobbleapp.analytics2;

public class FileEntry {

    public String name;
    public long size;
}
