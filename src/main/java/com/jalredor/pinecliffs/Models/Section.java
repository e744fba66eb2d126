package com.jalredor.pinecliffs.Models;

import java.io.Serializable;

/**
 * A bookable section of the resort; its objects are those of its category.
 */
public class Section implements Serializable {
    public int id;
    public String title;
    public String description = "";
    public int category;
    public boolean has_book;
    public boolean is_serenity_section;
    public CategoryObject.Photo[] photos;

    public Section(String title) {
        this.title = title;
    }
}
