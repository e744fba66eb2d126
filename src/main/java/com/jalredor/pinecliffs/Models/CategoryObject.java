/*
 * Holds one object as Gson fills it from the server, made parcelable through GsonParcelable's
 * creator so it can travel in intent extras; the helper methods answer null- and empty-safe
 * questions about its optional fields.
 */
package com.jalredor.pinecliffs.Models;

import java.io.Serializable;

/**
 * An object of a category (restaurant, event, offer, news...) as the server sends it.
 */
public class CategoryObject extends GsonParcelable {
    public long id;
    public String name;
    public String description;
    /**
     * Its id is what MainActivity's cachedObjects filters by.
     */
    public Category category;
    /**
     * Coordinates arrive as strings.
     */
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

    /**
     * Name of the first photo, or null when photos is null or empty.
     */
    public String getFirstPhoto() {
        return photos != null && photos.length > 0 ? photos[0].name : null;
    }

    public boolean hasLink() {
        return link != null && !link.isEmpty();
    }

    /**
     * Menu and link are the same field: hasMenu is true exactly when hasLink is.
     */
    public boolean hasMenu() {
        return hasLink();
    }

    public boolean hasMoreInfo() {
        return more_info_link != null && !more_info_link.isEmpty();
    }

    public boolean is24HourBook() {
        return book_24_hours;
    }

    /**
     * The static CREATOR that Android looks up when unparcelling.
     */
    public static final Creator<CategoryObject> CREATOR = creator(CategoryObject.class);
}
