/*
 * Static, null-tolerant boolean checks for strings, lists, numbers and objects, with no shared
 * state. String checks ignore case and treat the text "null" as empty. List elements are compared
 * exactly, through the equals helper. When either string is null, isSame returns false and
 * isNotSame returns true, so two null strings count as different.
 */
package com.quadarix.bobblesdk.core.utils;

import java.util.List;

public class It {

    // private constructor to get rid of instantiation.
    private It(){}

    public static boolean isSame(String str1, String str2) {
        if (It.isNull(str1) || It.isNull(str2)) {
            return false;
        }
        return str1.equalsIgnoreCase(str2);
    }

    public static boolean isNotSame(String str1, String str2) {
        if (It.isNull(str1) || It.isNull(str2)) {
            return true;
        }
        return str1.equalsIgnoreCase(str2) ? false : true;
    }

    public static boolean equals(Object obj1, Object obj2) {
        // True for identical references, including two nulls, or when a non-null first object's
        // equals accepts the second.
        return (obj1 == obj2 || (obj1 != null && obj1.equals(obj2)));
    }

    public static boolean isEmpty(String str) {
        // "NULL" or "Null" also count as empty, because the comparison with the word ignores case.
        return (str == null) || (str.isEmpty()) || (str.equalsIgnoreCase("null"));
    }

    public static boolean isNotEmpty(String str) {
        return (str != null) && !str.isEmpty() && !str.equalsIgnoreCase("null");
    }

    public static boolean isNotEmptyList(List<?> list) {
        return (list != null && !list.isEmpty());
    }

    public static boolean isEmptyList(List<?> list) {
        return (list == null || list.isEmpty());
    }

    public static boolean isZero(Long var) {
        // A null Long counts as zero.
        return var == null || var == 0;
    }

    public static boolean isNotZero(Long var) {
        if (var != null && var != 0) {
            return true;
        }
        return false;
    }

    public static boolean isNotZero(int var) {
        if (var != 0) {
            return true;
        }
        return false;
    }

    public static boolean isNotNull(Object obj) {
        return !isNull(obj);
    }

    public static boolean isTrue(boolean foo) {
        return foo;
    }

    public static boolean isFalse(boolean foo) {
        return !foo;
    }

    public static boolean isNull(Object foo) {
        return foo == null;
    }

    public static boolean isSame(int a, int b) {
        return a == b;
    }

    public static boolean isSame(List<String> list1, List<String> list2) {
        //list and it's element are same
        if ((list1 == list2) || (isEmptyList(list1) && isEmptyList(list2))) {
            return true;
        }

        // Elements are compared in order and case-sensitively, so ["A"] and ["a"] differ.
        if (list1 != null && list2 != null && (list1.size() == list2.size())) {
            for (int i = 0; i < list1.size(); i++) {
                if (!equals(list1.get(i), list2.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;

    }

    public static boolean isSame(long a, long b) {
        return a == b;
    }

    public static boolean isZero(int a) {
        return a == 0;
    }

    public static boolean isNotSame(int a, int b) {
        return a != b;
    }

    public static boolean isNotSame(long a, long b) {
        return a != b;
    }
}
