/*
 * Wraps a single StickerPack found under the JSON key stickerPack. It passes through a Parcel by
 * writing the pack as a nested Parcelable and reading it back with StickerPack's class loader.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StickerPackDetail implements Parcelable {

    public static final Creator<StickerPackDetail> CREATOR = new Creator<StickerPackDetail>() {
        @Override
        public StickerPackDetail createFromParcel(Parcel in) {
            return new StickerPackDetail(in);
        }

        @Override
        public StickerPackDetail[] newArray(int size) {
            return new StickerPackDetail[size];
        }
    };
    @Expose
    @SerializedName("stickerPack")
    private StickerPack stickerPack;

    protected StickerPackDetail(Parcel in) {
        // StickerPack's class loader lets the nested object's class be resolved when the parcel is
        // read. A null pack written by writeParcelable reads back as null.
        stickerPack = in.readParcelable(StickerPack.class.getClassLoader());
    }

    public StickerPack getStickerPack() {
        return stickerPack;
    }

    public void setStickerPack(StickerPack stickerPack) {
        this.stickerPack = stickerPack;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(stickerPack, flags);
    }
}
