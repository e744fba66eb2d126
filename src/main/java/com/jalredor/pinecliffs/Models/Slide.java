package com.jalredor.pinecliffs.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A home slide (a feature of the server).
 */
public class Slide implements Parcelable {
    public long id;
    public String title;
    public String sub_title;
    public String has_pdf;
    public String external_url;
    public String image_name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Slide> CREATOR = new Creator<Slide>() {
        @Override
        public Slide createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), Slide.class);
        }

        @Override
        public Slide[] newArray(int size) {
            return new Slide[size];
        }
    };
}
