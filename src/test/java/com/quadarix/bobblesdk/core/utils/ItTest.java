/*
 * Checks the comparison rules of It. The word "NULL" counts as empty, two nulls are never the
 * same, strings match ignoring case, and lists match only with equal items in the same order. A
 * null list matches an empty one.
 */
package com.quadarix.bobblesdk.core.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;

public class ItTest {

    @Test
    public void nullsAndTheWordNullCountAsEmptyAndNeverSame() {
        assertTrue(It.isEmpty("NULL"));
        assertFalse(It.isSame((String) null, null));
        assertTrue(It.isNotSame("a", null));
        assertTrue(It.isSame("Abc", "aBC"));
    }

    @Test
    public void listsCompareInOrderAndEmptyMatchesNull() {
        assertTrue(It.isSame(null, Collections.<String>emptyList()));
        assertTrue(It.isSame(Arrays.asList("a", "b"), Arrays.asList("a", "b")));
        assertFalse(It.isSame(Arrays.asList("a", "b"), Arrays.asList("b", "a")));
        assertFalse(It.isSame(Arrays.asList("a"), Arrays.asList("a", "b")));
    }
}
