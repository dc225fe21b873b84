/*
 * Half-open integer range: start inclusive, end exclusive, so IntRange(2, 5) contains 2, 3 and 4.
 */
package com.quadarix.bobbleapp.util;

public class IntRange {
    private int start;
    private int end;
    public IntRange(int s, int e) {
        start = s;
        end = e;
    }

    public boolean contains(int value) {
        return value >= start && value < end;
    }

}
