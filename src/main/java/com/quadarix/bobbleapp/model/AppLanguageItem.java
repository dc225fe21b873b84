package com.quadarix.bobbleapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One language offered as the app language during onboarding: its id and code, its native name,
 * a placeholder icon (-1 for none), an icon URL and the card colour. Parcelable, so the list can
 * travel in a fragment's arguments.
 */
public class AppLanguageItem implements Parcelable {

    public int languageId;
    public String code;
    public String language;
    public int placeholderResId;
    public String iconUrl;
    public int color;

    public AppLanguageItem(int languageId, String code, String language, int placeholderResId, String iconUrl, int color) {
        this.languageId = languageId;
        this.code = code;
        this.language = language;
        this.placeholderResId = placeholderResId;
        this.iconUrl = iconUrl;
        this.color = color;
    }

    protected AppLanguageItem(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readInt(), in.readString(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(languageId);
        dest.writeString(code);
        dest.writeString(language);
        dest.writeInt(placeholderResId);
        dest.writeString(iconUrl);
        dest.writeInt(color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppLanguageItem> CREATOR = new Creator<AppLanguageItem>() {
        @Override
        public AppLanguageItem createFromParcel(Parcel in) {
            return new AppLanguageItem(in);
        }

        @Override
        public AppLanguageItem[] newArray(int size) {
            return new AppLanguageItem[size];
        }
    };
}
