/*
 * Rewrites the end of a StringBuilder as each typed code point is committed, merging it with the
 * code points already there, reordering it around them, or expanding it beside them. The singleton
 * keeps the last three buffer characters in three fields. handleCharacterWijesekara refreshes
 * those fields from the buffer on entry, takes the first branch whose condition matches, edits the
 * buffer tail and then updates the fields to match the new tail. handleCharacterDeletion zeroes
 * the fields, which matters because any slot the buffer is too short to refill keeps its old
 * value.
 */
package com.android.inputmethod.event

object WijesekaraWordProcessor {

    /**
     * Cached last, second-last and third-last characters of the buffer; 0 means unset, and the
     * fields are shared by every caller of the object.
     */
    private var prevChar: Int = 0
    private var secondPrevChar: Int = 0
    private var thirdPrevChar: Int = 0

    /**
     * After this, a following commit on a buffer shorter than three characters sees 0 in the slots
     * it cannot read, not values left over from earlier text.
     */
    fun handleCharacterDeletion() {
        prevChar = 0
        secondPrevChar = 0
        thirdPrevChar = 0
    }

    fun handleCharacterWijesekara(
        characterToBeCommitted: Int,
        combinedText: StringBuilder
    ) {
        // Each slot is overwritten only if the buffer reaches that far back, e.g. for a
        // two-character buffer thirdPrevChar keeps whatever it held before.
        val combinedTextLength = combinedText.length
        if (combinedTextLength >= 1) prevChar = combinedText[combinedTextLength - 1].code
        if (combinedTextLength >= 2) secondPrevChar = combinedText[combinedTextLength - 2].code
        if (combinedTextLength >= 3) thirdPrevChar = combinedText[combinedTextLength - 3].code

        // The first matching branch wins. Each pair branch like this one replaces the last
        // character with one combined code point, e.g. typing 3535 after 3461 leaves the buffer
        // ending in 3462 instead of 3461 3535.
        if (characterToBeCommitted == 3535 && prevChar == 3461) {
            removeNCharactersFromEnd(1, combinedText)
            combinedText.appendCodePoint(3462)
            prevChar = 3462
        } else if (characterToBeCommitted == 3536 && prevChar == 3461) {
            removeNCharactersFromEnd(1, combinedText)
            combinedText.appendCodePoint(3463)
            prevChar = 3463
        } else if (characterToBeCommitted == 3537 && prevChar == 3461) {
            removeNCharactersFromEnd(1, combinedText)
            combinedText.appendCodePoint(3464)
            prevChar = 3464
        } else if (characterToBeCommitted == 3551 && prevChar == 3467) {
            removeNCharactersFromEnd(1, combinedText)
            combinedText.appendCodePoint(3468)
            prevChar = 3468
        } else if (characterToBeCommitted == 3544 && prevChar == 3469) {
            removeNCharactersFromEnd(1, combinedText)
            combinedText.appendCodePoint(3470)
            prevChar = 3470
        } else if (characterToBeCommitted == 3551 && prevChar == 3471) {
            removeNCharactersFromEnd(1, combinedText)
            combinedText.appendCodePoint(3472)
            prevChar = 3472
        } else if (characterToBeCommitted == 3530 && prevChar == 3473) {
            removeNCharactersFromEnd(1, combinedText)
            combinedText.appendCodePoint(3474)
            prevChar = 3474
        } else if (characterToBeCommitted == 3473 && prevChar == 3545 && secondPrevChar == 8291) {
            removeNCharactersFromEnd(2, combinedText)
            combinedText.appendCodePoint(3475)
            prevChar = 3475
            secondPrevChar = thirdPrevChar
            thirdPrevChar = 0
        } else if (characterToBeCommitted == 3530 && prevChar == 3476) {
            removeNCharactersFromEnd(1, combinedText)
            combinedText.appendCodePoint(3477)
            prevChar = 3477
        } else if (characterToBeCommitted == 3551 && prevChar == 3476) {
            removeNCharactersFromEnd(1, combinedText)
            combinedText.appendCodePoint(3478)
            prevChar = 3478
        } else if (characterToBeCommitted == 3545) {

            // a second kombuva typed right after a pending one becomes the double kombuva
            if (prevChar == 3545 && secondPrevChar == 8291) {
                // The buffer goes from ending 8291 3545 to ending 8291 3547, so the pending marker
                // stays in place for the consonant branch at 109.
                removeNCharactersFromEnd(1, combinedText)
                combinedText.appendCodePoint(3547)
                prevChar = 3547
                return
            }

            // the kombuva waits behind an invisible separator until a consonant is typed
            combinedText.appendCodePoint(8291)
            // New tail is [old prevChar, 8291, 3545], which the three assignments below mirror.
            combinedText.appendCodePoint(3545)

            thirdPrevChar = prevChar
            secondPrevChar = 8291
            prevChar = 3545
        } else if (prevChar == 3545 && secondPrevChar == 8291 && doesVyanjanaListContain(characterToBeCommitted)
        ) {
            removeNCharactersFromEnd(2, combinedText)
            combinedText.appendCodePoint(characterToBeCommitted)
            combinedText.appendCodePoint(3545)

            secondPrevChar = characterToBeCommitted
            prevChar = 3545
        } else if (prevChar == 3547 && secondPrevChar == 8291 && doesVyanjanaListContain(characterToBeCommitted)
        ) {
            removeNCharactersFromEnd(2, combinedText)
            combinedText.appendCodePoint(characterToBeCommitted)
            combinedText.appendCodePoint(3547)

            secondPrevChar = characterToBeCommitted
            prevChar = 3547
        } else if (characterToBeCommitted == 3530 && prevChar == 3545) {
            removeNCharactersFromEnd(1, combinedText)
            combinedText.appendCodePoint(3546)
            prevChar = 3546
        } else if (characterToBeCommitted == 3535 && prevChar == 3545) {
            removeNCharactersFromEnd(1, combinedText)
            combinedText.appendCodePoint(3548)
            prevChar = 3548
        } else if (characterToBeCommitted == 3530 && prevChar == 3548) {
            removeNCharactersFromEnd(1, combinedText)
            combinedText.appendCodePoint(3549)
            prevChar = 3549
        } else if (characterToBeCommitted == 3551 && prevChar == 3545) {
            removeNCharactersFromEnd(1, combinedText)
            combinedText.appendCodePoint(3550)
            prevChar = 3550
        } else if (characterToBeCommitted == 3544 && prevChar == 3544) {
            removeNCharactersFromEnd(1, combinedText)
            combinedText.appendCodePoint(3570)
            prevChar = 3570
        } else if (characterToBeCommitted == 3694) {

            // yansaya: virama + ZWJ + ya, with a trailing kombuva moved after it
            var action: Int = 0
            // When the buffer already ends in 3530 it is not added twice. When it ends in 3545 or
            // 3547, that sign is lifted off and re-appended after the new cluster, e.g. 3482 3545
            // plus 3694 becomes 3482 3530 8205 3514 3545.
            if (prevChar != 3530) {
                if (prevChar == 3545 || prevChar == 3547) {
                    action = prevChar
                    removeNCharactersFromEnd(1, combinedText)
                }
                combinedText.appendCodePoint(3530)
            }

            combinedText.appendCodePoint(8205)
            combinedText.appendCodePoint(3514)
            if (action > 0) {
                combinedText.appendCodePoint(action)
                thirdPrevChar = 8205
                secondPrevChar = 3514
                prevChar = action
            } else {
                thirdPrevChar = 3530
                secondPrevChar = 8205
                prevChar = 3514
            }
        } else if (characterToBeCommitted == 3696) {
            // rakaransaya: virama + ZWJ + ra, with a trailing kombuva moved after it
            var action: Int = 0
            // Same lifting scheme as the 3694 branch, with 3515 as the final code point of the
            // cluster.
            if (prevChar != 3530) {
                if (prevChar == 3545 || prevChar == 3547) {
                    action = prevChar
                    removeNCharactersFromEnd(1, combinedText)
                }
                combinedText.appendCodePoint(3530)
            }

            combinedText.appendCodePoint(8205)
            combinedText.appendCodePoint(3515)
            if (action > 0) {
                combinedText.appendCodePoint(action)
                thirdPrevChar = 8205
                secondPrevChar = 3515
                prevChar = action
            } else {
                thirdPrevChar = 3530
                secondPrevChar = 8205
                prevChar = 3515
            }
        } else if (characterToBeCommitted == 3697) {
            // repaya: ra + virama + ZWJ goes in front of the last consonant
            var action = 0
            // The sign is lifted only when a consonant precedes it, and the cache then steps back
            // one place, so the consonant check below always passes and the sign is restored after
            // the consonant.
            if ((prevChar == 3545 || prevChar == 3547) && doesVyanjanaListContain(secondPrevChar)) {
                action = prevChar
                removeNCharactersFromEnd(1, combinedText)

                prevChar = secondPrevChar
                secondPrevChar = thirdPrevChar

            }
            // The consonant is replaced by 3515 3530 8205 followed by the consonant, e.g. 3482
            // becomes 3515 3530 8205 3482. If no consonant ends the buffer, this keystroke leaves
            // the buffer unchanged.
            if (doesVyanjanaListContain(prevChar)) {
                removeNCharactersFromEnd(1, combinedText)
                combinedText.appendCodePoint(3515)
                combinedText.appendCodePoint(3530)

                combinedText.appendCodePoint(8205)
                combinedText.appendCodePoint(prevChar)
                if (action > 0) {
                    combinedText.appendCodePoint(action)
                    thirdPrevChar = 8205
                    secondPrevChar = prevChar
                    prevChar = action
                } else {
                    thirdPrevChar = 3530
                    secondPrevChar = 8205
                }
            }
        } else if (characterToBeCommitted == 3695) {
            // One keystroke expands to the two code points 3525 3540.
            combinedText.appendCodePoint(3525)
            combinedText.appendCodePoint(3540)

            thirdPrevChar = prevChar
            secondPrevChar = 3525
            prevChar = 3540
        } else if (characterToBeCommitted == 8205) {
            // ZWJ: add a virama first unless one is already there
            var action: Int = 0
            // Follows the same lifting rule as the cluster branches, so a trailing 3545 or 3547
            // ends up after the 8205.
            if (prevChar != 3530) {
                if (prevChar == 3545 || prevChar == 3547) {
                    action = prevChar
                    removeNCharactersFromEnd(1, combinedText)
                }
                combinedText.appendCodePoint(3530)
            }

            combinedText.appendCodePoint(8205)
            if (action > 0) {
                combinedText.appendCodePoint(action)
                thirdPrevChar = 3530
                secondPrevChar = 8205
                prevChar = action
            } else {
                thirdPrevChar = secondPrevChar
                secondPrevChar = 3530
                prevChar = 8205
            }
        } else {
            // Any other code point is appended unchanged and the cache shifts by one.
            combinedText.appendCodePoint(characterToBeCommitted)

            thirdPrevChar = secondPrevChar
            secondPrevChar = prevChar
            prevChar = characterToBeCommitted
        }
    }

    /**
     * Counts UTF-16 chars. If the buffer holds fewer than n, nothing at all is deleted, although
     * callers still append afterwards.
     */
    private fun removeNCharactersFromEnd(n: Int, text: StringBuilder) {
        val textLength = text.length
        if (textLength >= n) {
            text.delete(textLength - n, textLength)
        }
    }

    /**
     * Lists the code points the reordering branches accept as consonants: the ranges 3482–3485,
     * 3487–3505, 3507–3515 and 3520–3526, plus 3517. 3486, 3506, 3516, 3518 and 3519 are excluded.
     */
    private fun doesVyanjanaListContain(character: Int): Boolean {
        return character in 3482..3485 ||
                character in 3487..3505 ||
                character in 3507..3515 ||
                character in 3520..3526 ||
                character == 3517
    }
}
