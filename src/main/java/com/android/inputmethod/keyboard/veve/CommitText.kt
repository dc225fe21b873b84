/*
 * Callback that receives text to commit.
 */
package com.android.inputmethod.keyboard.veve

interface CommitText {
    fun onTextCommit(text : String)
}
