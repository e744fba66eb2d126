package com.jalredor.pinecliffs.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * An object of a category (restaurant, event, offer, news...) as the server sends it.
 */
public class CategoryObject implements Parcelable {
    public long id;
    public String name;
    public String description;
    public Category category;
    public GeoLatLng geo_latlng;
    public Photo[] photos;
    public boolean has_book;
    public String link;
    public String more_info_link;
    public boolean book_24_hours;

    public static class Category {
        public int id;
        public String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class GeoLatLng {
        public String lat;
        public String lng;

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }

    public static class Photo implements Serializable {
        public String name;
    }

    public String getFirstPhoto() {
        return photos != null && photos.length > 0 ? photos[0].name : null;
    }

    public boolean hasLink() {
        return link != null && !link.isEmpty();
    }

    public boolean hasMenu() {
        return hasLink();
    }

    public boolean hasMoreInfo() {
        return more_info_link != null && !more_info_link.isEmpty();
    }

    public boolean is24HourBook() {
        return book_24_hours;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<CategoryObject> CREATOR = new Creator<CategoryObject>() {
        @Override
        public CategoryObject createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), CategoryObject.class);
        }

        @Override
        public CategoryObject[] newArray(int size) {
            return new CategoryObject[size];
        }
    };
}
