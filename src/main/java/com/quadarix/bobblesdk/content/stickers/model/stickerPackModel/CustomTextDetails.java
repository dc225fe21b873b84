/*
 * Holds the text styling for a sticker, filled by Gson from JSON: a position, a font, three
 * strokes, a shadow and the original canvas height and width. The only constructor takes a Parcel,
 * so instances come from Gson or from CREATOR. After a parcel round trip, position, font, strokes
 * and shadow are null. generateCacheKey adds each styling object and then the two dimensions to a
 * CacheKeyBuilder in a fixed order.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyBuilder;
import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyable;

public class CustomTextDetails implements Parcelable, CacheKeyable {

    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel; it hands each
     * parcel to the protected constructor.
     */
    public static final Creator<CustomTextDetails> CREATOR = new Creator<CustomTextDetails>() {
        @Override
        public CustomTextDetails createFromParcel(Parcel in) {
            return new CustomTextDetails(in);
        }

        @Override
        public CustomTextDetails[] newArray(int size) {
            return new CustomTextDetails[size];
        }
    };
    @Expose
    @SerializedName("position")
    private Position position;
    @Expose
    @SerializedName("font")
    private Font font;
    @Expose
    @SerializedName("stroke1")
    private Stroke stroke1;
    @Expose
    @SerializedName("stroke2")
    private Stroke stroke2;
    @Expose
    @SerializedName("stroke3")
    private Stroke stroke3;
    @Expose
    @SerializedName("shadow")
    private Shadow shadow;
    @Expose
    @SerializedName("originalHeight")
    private Integer originalHeight;
    @Expose
    @SerializedName("originalWidth")
    private Integer originalWidth;

    // Only the original dimensions are carried through a Parcel
    protected CustomTextDetails(Parcel in) {
        // Reads must mirror writeToParcel: a presence byte, then the int only when that byte is
        // nonzero. For example, height null and width 300 is written as 0, 1, 300 and reads back
        // as null and 300.
        if (in.readByte() == 0) {
            originalHeight = null;
        } else {
            originalHeight = in.readInt();
        }
        if (in.readByte() == 0) {
            originalWidth = null;
        } else {
            originalWidth = in.readInt();
        }
    }

    public Integer getOriginalHeight() {
        return originalHeight;
    }


    public void setOriginalHeight(Integer originalHeight) {
        this.originalHeight = originalHeight;
    }

    public Integer getOriginalWidth() {
        return originalWidth;
    }

    public void setOriginalWidth(Integer originalWidth) {
        this.originalWidth = originalWidth;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Stroke getStroke1() {
        return stroke1;
    }

    public void setStroke1(Stroke stroke1) {
        this.stroke1 = stroke1;
    }

    public Stroke getStroke2() {
        return stroke2;
    }

    public void setStroke2(Stroke stroke2) {
        this.stroke2 = stroke2;
    }

    public Stroke getStroke3() {
        return stroke3;
    }

    public void setStroke3(Stroke stroke3) {
        this.stroke3 = stroke3;
    }

    public Shadow getShadow() {
        return shadow;
    }

    public void setShadow(Shadow shadow) {
        this.shadow = shadow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A 0 byte marks null, and a 1 byte is followed by the value, so Integer nulls survive the
        // round trip. The height block must come before the width block to match the constructor's
        // read order.
        if (originalHeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(originalHeight);
        }
        if (originalWidth == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(originalWidth);
        }
    }

    /**
     * Adds position, font, stroke1, stroke2, stroke3 and shadow as keyables, then originalHeight
     * and originalWidth as ints, in that order.
     */
    @Override
    public void generateCacheKey(CacheKeyBuilder cacheKeyBuilder) {
        cacheKeyBuilder.addKeyable(position);
        cacheKeyBuilder.addKeyable(font);
        cacheKeyBuilder.addKeyable(stroke1);
        cacheKeyBuilder.addKeyable(stroke2);
        cacheKeyBuilder.addKeyable(stroke3);
        cacheKeyBuilder.addKeyable(shadow);
        cacheKeyBuilder.addInt(originalHeight);
        cacheKeyBuilder.addInt(originalWidth);
    }
}
