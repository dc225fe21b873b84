/*
 * Holds one keyword read from the JSON key "keyword"; it stays null when the key is absent.
 */
package com.quadarix.bobblesdk.content.stickers.model.trendsModel;

import com.google.gson.annotations.SerializedName;

/**
 * One trending search keyword.
 */
public class Trends {

    @SerializedName("keyword")
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
