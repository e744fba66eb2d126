/*
 * Parcels a model as a single JSON string. writeToParcel serialises the whole object with Gson,
 * and the Creator built by creator reads that string back into a new instance of the given class.
 */
package com.jalredor.pinecliffs.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 * A model parcelled as its JSON, the form the server sends it in.
 */
public abstract class GsonParcelable implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * Subclasses keep the result in a static CREATOR field, as Slide does. newArray makes its
     * typed array by reflection because a generic T[] cannot be created directly.
     */
    protected static <T> Creator<T> creator(final Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                return new Gson().fromJson(in.readString(), type);
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
