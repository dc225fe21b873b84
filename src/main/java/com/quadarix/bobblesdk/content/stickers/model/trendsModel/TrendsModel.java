package com.quadarix.bobblesdk.content.stickers.model.trendsModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The trending search keywords the sticker store shows before a search.
 */
public class TrendsModel {

    @SerializedName("trends")
    private List<Trends> trends = new ArrayList<>();

    public List<Trends> getTrends() {
        return trends;
    }
}
