/*
 * Models a sticker pack: its metadata, flags and stickers, plus the head expressions, accessories
 * and wigs it brings, filled from JSON by the SerializedName keys. To cross a Parcel the pack is
 * not written field by field. writeToParcel turns the whole pack into one JSON string through
 * BobbleCoreSDK's Gson, and CREATOR parses that string back. The keys below therefore set the
 * parcel's contents as well as the API format.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.accessory.Accessory;
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.expression.Expression;
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.wig.Wig;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import java.util.List;

/**
 * A sticker pack as the store API and the seeded content describe it. It is parcelled as its
 * JSON form, so a parcelled pack keeps its stickers and resources.
 */
public class StickerPack implements Parcelable {

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            // Expects exactly one string in the parcel, the one writeToParcel wrote, so the two
            // sides must stay in step.
            return BobbleCoreSDK.INSTANCE.getGson().fromJson(in.readString(), StickerPack.class);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("iconUri")
    private String iconUri;
    @SerializedName("bannerUri")
    private String bannerUri;
    @SerializedName("icon")
    private FixedWidth icon;
    @SerializedName("banner")
    private FixedWidth banner;
    @SerializedName("shareURL")
    private String shareURL;
    @SerializedName("sku")
    private String sku;
    /**
     * These flags are primitives, so a key missing from the JSON leaves them false, while
     * allowUserDelete stays null.
     */
    @SerializedName("isHeadSupported")
    private boolean headSupported;
    @SerializedName("requireUserHead")
    private boolean requireUserHead;
    @SerializedName("allowUserDelete")
    private Boolean allowUserDelete;
    /**
     * A list whose key is missing from the JSON stays null, so callers must check it before
     * iterating.
     */
    @SerializedName("stickers")
    private List<Sticker> stickers;
    @SerializedName("expressions")
    private List<Expression> expressions;
    @SerializedName("accessories")
    private List<Accessory> accessories;
    @SerializedName("wigs")
    private List<Wig> wigs;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getBannerUri() {
        return bannerUri;
    }

    public FixedWidth getIcon() {
        return icon;
    }

    public FixedWidth getBanner() {
        return banner;
    }

    public String getShareURL() {
        return shareURL;
    }

    public String getSku() {
        return sku;
    }

    public boolean isHeadSupported() {
        return headSupported;
    }

    public boolean requireUserHead() {
        return requireUserHead;
    }

    /**
     * Null when the pack does not say; the download model then decides.
     */
    public Boolean isAllowUserDelete() {
        return allowUserDelete;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public List<Expression> getExpressions() {
        return expressions;
    }

    public List<Accessory> getAccessories() {
        return accessories;
    }

    public List<Wig> getWigs() {
        return wigs;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole pack, with every sticker and resource list, goes into this one string, so a
        // large pack makes a large parcel.
        dest.writeString(BobbleCoreSDK.INSTANCE.getGson().toJson(this));
    }
}
