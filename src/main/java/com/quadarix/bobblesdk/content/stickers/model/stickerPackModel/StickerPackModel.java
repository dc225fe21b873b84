/*
 * Holds the list of sticker packs found under the JSON key stickerPacks and moves it through a
 * Parcel as a typed list of StickerPack objects.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StickerPackModel implements Parcelable {
    public static final Creator<StickerPackModel> CREATOR = new Creator<StickerPackModel>() {
        @Override
        public StickerPackModel createFromParcel(Parcel in) {
            return new StickerPackModel(in);
        }

        @Override
        public StickerPackModel[] newArray(int size) {
            return new StickerPackModel[size];
        }
    };
    @Expose
    @SerializedName("stickerPacks")
    private List<StickerPack> stickerPacks = null;

    protected StickerPackModel(Parcel in) {
        // createTypedArrayList pairs with writeTypedList in writeToParcel. A null list written
        // there reads back as null, and a non-null one comes back as an ArrayList whatever List
        // type was set.
        stickerPacks = in.createTypedArrayList(StickerPack.CREATOR);
    }

    public List<StickerPack> getStickerPacks() {
        return stickerPacks;
    }

    public void setStickerPacks(List<StickerPack> stickerPacks) {
        this.stickerPacks = stickerPacks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(stickerPacks);
    }
}
