/*
 * Checks PackMerger.merge on plain AnimationPack objects without Android. User packs are inserted
 * into a list at their stated positions, and packs with no usable position are appended at the
 * end.
 */
package com.quadarix.bobbleapp.util;

import static org.junit.Assert.assertEquals;

import com.quadarix.bobbleapp.database.AnimationPack;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PackMergerTest {

    /**
     * Builds a pack with only an id and a position, which may be null.
     */
    private static AnimationPack pack(long id, Integer position) {
        AnimationPack pack = new AnimationPack();
        pack.setId(id);
        pack.setPosition(position);
        return pack;
    }

    private static List<Long> ids(List<AnimationPack> packs) {
        List<Long> ids = new ArrayList<>();
        for (AnimationPack pack : packs) ids.add(pack.getId());
        return ids;
    }

    @Test
    public void userPacksGoToTheirPositionsAndTheRestLast() {
        List<AnimationPack> packs = new ArrayList<>(Arrays.asList(pack(1, 0), pack(2, 1), pack(3, 2)));
        // Tracing the result: the list is 1, 2, 3 at positions 0 to 2; pack 10 with position 1
        // goes in at index 1, giving 1, 10, 2, 3; then 11 (null position) and 12 (99, past the
        // end) are appended in the order given. The third argument is null.
        PackMerger.merge(Arrays.asList(pack(10, 1), pack(11, null), pack(12, 99)), packs, null);
        assertEquals(Arrays.asList(1L, 10L, 2L, 3L, 11L, 12L), ids(packs));
    }
}
