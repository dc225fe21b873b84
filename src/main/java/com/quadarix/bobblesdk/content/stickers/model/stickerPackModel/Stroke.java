/*
 * Holds one text stroke: a color string and an optional integer width, read from JSON by Gson. In
 * a Parcel it is written as the color, then a presence byte, then the width when there is one.
 * Both hashCode and the cache key are built from color and width alone.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyBuilder;
import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyable;

import java.util.Objects;

public class Stroke implements Parcelable, CacheKeyable {

    public static final Creator<Stroke> CREATOR = new Creator<Stroke>() {
        @Override
        public Stroke createFromParcel(Parcel in) {
            return new Stroke(in);
        }

        @Override
        public Stroke[] newArray(int size) {
            return new Stroke[size];
        }
    };
    @Expose
    @SerializedName("color")
    private String color;
    @Expose
    @SerializedName("width")
    private Integer width;

    /**
     * Read order must match writeToParcel: the color first, then the flag byte, then the width
     * only when the flag is nonzero, so a null width stays null.
     */
    protected Stroke(Parcel in) {
        color = in.readString();
        if (in.readByte() == 0) {
            width = null;
        } else {
            width = in.readInt();
        }
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(color);
        if (width == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(width);
        }
    }

    /**
     * Objects.hash gives equal values for two strokes with the same color and width, including
     * when either of them is null.
     */
    @Override
    public int hashCode() {
        return Objects.hash(color, width);
    }

    @Override
    public void generateCacheKey(CacheKeyBuilder keyBuilder) {
        keyBuilder.addString(color);
        keyBuilder.addInt(width);
    }
}
