/*
 * Most checks here rest on three private tests. empty treats null, zero-length text, collections,
 * maps and arrays as empty. present lets a Boolean stand for its own value and otherwise negates
 * empty. blank adds that whitespace-only text is empty. The public methods are aliases over these,
 * over null or Boolean comparisons, or over null-safe equals, so differently named callers share
 * one behaviour. The JSON, URL, font and package checks all reject blank input before doing
 * anything else.
 */
package com.quadarix.bobbleapp.util;

import android.icu.util.ULocale;
import android.util.Patterns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Null-safe tests on strings, collections, flags and plain values. A value is "empty" when it is
 * null, an empty text, collection, map or array; Booleans count as their value.
 */
public final class StringUtils2 {

    private StringUtils2() {
    }

    private static boolean empty(Object value) {
        if (value == null) return true;
        if (value instanceof CharSequence) return ((CharSequence) value).length() == 0;
        if (value instanceof Collection) return ((Collection<?>) value).isEmpty();
        if (value instanceof Map) return ((Map<?, ?>) value).isEmpty();
        // Reflection covers arrays of primitives too, so new int[0] is empty just like new
        // String[0].
        if (value.getClass().isArray()) return Array.getLength(value) == 0;
        // Any other object, such as Integer 0 or Boolean.FALSE, is never empty here.
        return false;
    }

    private static boolean present(Object value) {
        // Boolean.FALSE is not present even though it is non-null, while Integer 0 falls through
        // to empty and counts as present.
        if (value instanceof Boolean) return (Boolean) value;
        return !empty(value);
    }

    private static boolean blank(Object value) {
        if (value == null) return true;
        // trim drops characters up to U+0020, so " \t\n" is blank; anything that is not text goes
        // on to the empty test.
        if (value instanceof CharSequence) return value.toString().trim().isEmpty();
        return empty(value);
    }

    public static boolean isEmpty(Object value) {
        return empty(value);
    }

    public static boolean isNotEmpty(Object value) {
        return !empty(value);
    }

    public static boolean isNonEmpty(Object value) {
        return !empty(value);
    }

    public static boolean hasItems(Object value) {
        return !empty(value);
    }

    public static boolean isListNotEmpty(Object value) {
        return !empty(value);
    }

    public static boolean isEmptyCollection(Collection<?> value) {
        return empty(value);
    }

    public static boolean isEmptyString(String value) {
        return empty(value);
    }

    public static boolean isNullOrEmpty(String value) {
        return empty(value);
    }

    public static boolean isValid(Object value) {
        return present(value);
    }

    public static boolean isPresent(Object value) {
        return present(value);
    }

    public static boolean hasText(CharSequence value) {
        return !blank(value);
    }

    public static boolean isBlank(Object value) {
        return blank(value);
    }

    public static boolean isNotBlank(CharSequence value) {
        return !blank(value);
    }

    public static boolean isSpaceOnly(String value) {
        // Unlike blank, null gives false here, while "" and "   " give true.
        return value != null && value.trim().isEmpty();
    }

    public static boolean isNull(Object value) {
        return value == null;
    }

    public static boolean isNotNull(Object value) {
        return value != null;
    }

    /**
     * Calling equals on Boolean.TRUE avoids unboxing a null, and the String "true" gives false.
     */
    public static boolean isTrue(Object flag) {
        return Boolean.TRUE.equals(flag);
    }

    public static boolean isFalse(Object flag) {
        return Boolean.FALSE.equals(flag);
    }

    public static boolean isEnabled(Object flag) {
        return Boolean.TRUE.equals(flag);
    }

    public static boolean isFlagSet(boolean flag) {
        return flag;
    }

    public static boolean isEqual(String first, String second) {
        // Two nulls are equal, but null and "" are not.
        return first == null ? second == null : first.equals(second);
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean isNotEqualTo(String first, String second) {
        return !isEqual(first, second);
    }

    public static boolean notEquals(String first, String second) {
        return !isEqual(first, second);
    }

    /** True for a JSON object or array text. */
    public static boolean isValidJson(String json) {
        // An object is tried first and an array only after that fails. For example, "[1,2]" fails
        // as an object and passes as an array, while a bare "5" fails both.
        if (blank(json)) return false;
        try {
            new JSONObject(json);
            return true;
        } catch (JSONException notObject) {
            try {
                new JSONArray(json);
                return true;
            } catch (JSONException notArray) {
                return false;
            }
        }
    }

    public static boolean isValidUrl(String url) {
        // matches() needs the whole string to fit the pattern, so an address followed by extra
        // text fails.
        return !blank(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    /** The styled fonts map Latin letters, so they serve languages written in Latin script. */
    public static boolean isFontSupported(String languageCode) {
        if (blank(languageCode)) return false;
        // An underscore form such as "pt_BR" becomes "pt-BR", and likely subtags fill in the
        // missing script. "en" gains "Latn" and passes, while "hi" gains "Deva" and fails.
        String script = ULocale.addLikelySubtags(ULocale.forLanguageTag(languageCode.replace('_', '-'))).getScript();
        return "Latn".equals(script);
    }

    public static boolean isPackageSupported(String packageName) {
        return !blank(packageName);
    }
}
