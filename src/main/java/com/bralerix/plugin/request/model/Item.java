/*
 * Carries one store theme's six string fields across a Parcel, so an Item can be put in an Intent
 * and rebuilt on the other side. The parcel constructor and writeToParcel must keep the same field
 * order, and CREATOR is how the platform finds that constructor when it unpacks the parcel.
 */
package com.bralerix.plugin.request.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One theme of the store, as the server sends it; passed to the detail page as a Parcelable.
 */
public class Item implements Parcelable {
    public String key;
    public String name;
    public String pkgName;
    public String image;
    public String preview;
    public String url;

    public Item() {
    }

    /**
     * Reads strings in exactly the order writeToParcel writes them; a new field must be added at
     * the same position in both, or every later field is read into the wrong member.
     */
    protected Item(Parcel in) {
        key = in.readString();
        name = in.readString();
        pkgName = in.readString();
        image = in.readString();
        preview = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(pkgName);
        dest.writeString(image);
        dest.writeString(preview);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform looks up this static field to rebuild a single Item or an array of them when
     * the parcel is unpacked.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
