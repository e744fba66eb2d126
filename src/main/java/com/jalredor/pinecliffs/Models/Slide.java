package com.jalredor.pinecliffs.Models;

/**
 * A home slide (a feature of the server).
 */
public class Slide extends GsonParcelable {
    public long id;
    public String title;
    public String sub_title;
    public String has_pdf;
    public String external_url;
    public String image_name;

    public static final Creator<Slide> CREATOR = creator(Slide.class);
}
