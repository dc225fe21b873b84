/*
 * Treats null, empty, and the word null in any letter case, such as "NULL", as empty.
 */
package com.quadarix.bobblesdk.headcreation.crop;

public class StringUtils2 {

    public static boolean isNullOrEmpty(String text) {
        if (text == null || text.isEmpty() || text.equalsIgnoreCase("null")) {
            return true;
        }
        return false;
    }
}
